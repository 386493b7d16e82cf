package tw.com.altabex.framework.ems.model;

import java.util.Iterator;
import java.util.Properties;

import tw.com.altabex.framework.util.ConfiguratorUtil;

/**
 * Constants of the device models and of the product, from model/constants.properties:
 * "GROUP.Name = value" scalars, and "TYPE.range.name = first last firstValue" index ranges.
 */
public class ModelConstantsFactory {
    private static ModelConstantsFactory instance = new ModelConstantsFactory();

    /**
     * Loaded once, when the class loads.
     */
    private Properties constants = ConfiguratorUtil.configure(ModelConstantsFactory.class.getResourceAsStream("/model/constants.properties"));

    private ModelConstantsFactory() {
    }

    public static ModelConstantsFactory getInstance() {
        return instance;
    }

    public String getScalarValue(String group, String name) {
        return constants.getProperty(group + "." + name);
    }

    /** The range of the device type holding the interface index, or null. */
    public RangeConstants getRangeConstants(String type, Integer index) {
        // Properties gives keys in no set order, so if two ranges of a type both hold the index,
        // either one may be returned.
        String prefix = type + ".range.";
        for (Iterator it = constants.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.startsWith(prefix)) {
                // The value is "first last firstValue". Fewer than three words, or a word that is
                // not a number, throws.
                String[] range = constants.getProperty(key).trim().split("\\s+");
                // The name is the key after the prefix: "V3600A.range.up-g" gives "up-g".
                RangeConstants constant = new RangeConstants(key.substring(prefix.length()),
                        Integer.parseInt(range[0]), Integer.parseInt(range[1]), Integer.parseInt(range[2]));
                if (constant.contains(index.intValue())) {
                    return constant;
                }
            }
        }
        return null;
    }

    public int getRangeValue(RangeConstants range, int index) {
        return range.valueOf(index);
    }
}
