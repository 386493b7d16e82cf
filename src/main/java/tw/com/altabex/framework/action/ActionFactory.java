/*
 * A singleton that loads an action class by name and builds a new instance on each call, so no
 * action object is shared between calls. It also holds the "ActionLog" category.
 */
package tw.com.altabex.framework.action;

import org.apache.log4j.Category;

/**
 * Makes a new action object from its class name for each call.
 */
public class ActionFactory {
    private static ActionFactory instance = new ActionFactory();
    private Category category = Category.getInstance("ActionLog");

    public static ActionFactory getInstance() {
        return instance;
    }

    public Action getAction(String className)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // The class needs an accessible no-argument constructor. A class that is not an Action
        // fails the cast.
        return (Action) Class.forName(className).newInstance();
    }

    public Category getCategory() {
        return category;
    }
}
