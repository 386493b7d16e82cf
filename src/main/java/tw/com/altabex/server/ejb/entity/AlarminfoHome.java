/*
 * Local home for alarm records: create persists one record from an Alarm, and findByPrimaryKey
 * retrieves it by number.
 */
package tw.com.altabex.server.ejb.entity;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

import tw.com.altabex.framework.ems.alarm.Alarm;

public interface AlarminfoHome extends EJBLocalHome {
    Alarminfo create(Alarm alarm) throws CreateException;

    Alarminfo findByPrimaryKey(AlarminfoPK primaryKey) throws FinderException;
}
