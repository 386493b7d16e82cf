-- Schema and seed rows of the EMS server database (MariaDB, MySQL dialect).
--
-- Every non-Quartz table that the server code reads or writes: raw SQL in servlet/actions and
-- service/*, and the EJB 2 CMP beans in ejb/entity (table from `@ejb.persistence table-name` or
-- the bean name in lower case, one column per abstract getter). The Quartz QRTZ_* tables come
-- after them.
--
-- Load (and reload, it drops and recreates every table):  mariadb -uroot < schema.sql
--
-- Column order matters where the code runs `SELECT *` or `INSERT INTO t VALUES (...)` without a
-- column list; each such table says which statement fixes its order.
-- Times compared with 'yyyy-MM-dd HH:mm:ss' strings are DATETIME; times kept in milliseconds are
-- BIGINT. Flags written as '0'/'1' are CHAR(1).

CREATE DATABASE IF NOT EXISTS ems DEFAULT CHARACTER SET utf8mb4;
USE ems;

-- ---------------------------------------------------------------------------------------------
-- Tree, networks, devices
-- ---------------------------------------------------------------------------------------------

-- CMP bean Maintree (NetworkIns, DeviceIns); raw SQL in MainTreeQry, EntityQry, NetworkDel,
-- TopologyQry, InsertUserGroupUpdate, TelnetCommandDeploy. Ids are max(id)+1 from the code
-- (no auto-increment); id = network.id for networks and = basedeviceinfo.deviceid for devices.
-- type is 'Network' for network nodes (DeviceIns, TelnetCommandDeploy).
-- MainTreeQryAction `select * from maintree` hands rows to the client by position; nothing on
-- the server side fixes the order, so it is the key and tree columns first.
DROP TABLE IF EXISTS `maintree`;
CREATE TABLE `maintree` (
  `id`          INT          NOT NULL,
  `parentid`    INT          NOT NULL DEFAULT 0,
  `orderid`     INT          NOT NULL DEFAULT 0,
  `name`        VARCHAR(100) NOT NULL,
  `description` VARCHAR(255)          DEFAULT NULL,
  `imageicon`   VARCHAR(100)          DEFAULT NULL,
  `type`        VARCHAR(32)           DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `maintree_parent` (`parentid`, `orderid`),
  KEY `maintree_name` (`name`)
) ENGINE=InnoDB;

-- Which tree nodes each user group sees. parentid is usergroups.groupid.
-- Order fixed by `insert into maintreegroups select groupid, <id>, '1', ''` (NetworkInsAction:69,
-- DeviceInsAction:180) and `INSERT INTO maintreegroups SELECT '<groupid>', id, '1', '1'`
-- (InsertUserGroupUpdateAction:31,35): parentid, maintreeid, isavailable, isselected.
-- The primary key lets DBCommandFactory build the UPDATE of SystemManagerUpdateMainTree.
DROP TABLE IF EXISTS `maintreegroups`;
CREATE TABLE `maintreegroups` (
  `parentid`    INT     NOT NULL,
  `maintreeid`  INT     NOT NULL,
  `isavailable` CHAR(1) NOT NULL DEFAULT '',
  `isselected`  CHAR(1) NOT NULL DEFAULT '',
  PRIMARY KEY (`parentid`, `maintreeid`),
  KEY `maintreegroups_node` (`maintreeid`)
) ENGINE=InnoDB;

-- CMP bean Network; id = maintree.id, 2 = the root (ServerConstants.NETWORK_VIEW_ROOT).
DROP TABLE IF EXISTS `network`;
CREATE TABLE `network` (
  `id`            INT          NOT NULL,
  `name`          VARCHAR(100) NOT NULL,
  `ip`            VARCHAR(64)           DEFAULT NULL,
  `netmask`       VARCHAR(64)           DEFAULT NULL,
  `startip`       VARCHAR(64)           DEFAULT NULL,
  `endip`         VARCHAR(64)           DEFAULT NULL,
  `autodiscovery` SMALLINT              DEFAULT 0,
  PRIMARY KEY (`id`),
  KEY `network_name` (`name`)
) ENGINE=InnoDB;

-- Device models. devicetypename is the polling class name (service.polling.kernal.<name>) and
-- the value kept in basedeviceinfo.devicetype and alarminfo.devicetype.
-- Order fixed by DeviceInsAction:163,168,190-191 (also :235,240,258-259 and :300,305,323-324):
-- `SELECT * FROM devicetype` is read with [3] = display name and [4] = image icon, so a fifth
-- column (description) sits at [2], before devicetypedisplayname.
DROP TABLE IF EXISTS `devicetype`;
CREATE TABLE `devicetype` (
  `devicetypeid`          INT          NOT NULL,
  `devicetypename`        VARCHAR(32)  NOT NULL,
  `description`           VARCHAR(255)          DEFAULT NULL,
  `devicetypedisplayname` VARCHAR(100)          DEFAULT NULL,
  `devicetypeimageicon`   VARCHAR(100)          DEFAULT NULL,
  PRIMARY KEY (`devicetypeid`),
  UNIQUE KEY `devicetype_name` (`devicetypename`)
) ENGINE=InnoDB;

-- CMP bean Basedeviceinfo (columns in ejbCreate order); deviceid = maintree.id, networkid =
-- network.id of the parent. snmpport is a String in the bean and in every SQL use.
DROP TABLE IF EXISTS `basedeviceinfo`;
CREATE TABLE `basedeviceinfo` (
  `deviceid`       INT          NOT NULL,
  `devicetype`     VARCHAR(32)           DEFAULT NULL,
  `displayname`    VARCHAR(100)          DEFAULT NULL,
  `hwversion`      VARCHAR(100)          DEFAULT NULL,
  `ipv4`           VARCHAR(64)           DEFAULT NULL,
  `ipv6`           VARCHAR(64)           DEFAULT NULL,
  `networkid`      INT                   DEFAULT NULL,
  `status`         INT          NOT NULL DEFAULT 0,
  `swversion`      VARCHAR(100)          DEFAULT NULL,
  `syslocation`    VARCHAR(255)          DEFAULT NULL,
  `sysname`        VARCHAR(255)          DEFAULT NULL,
  `sysobjid`       VARCHAR(255)          DEFAULT NULL,
  `sysuptime`      VARCHAR(100)          DEFAULT NULL,
  `readcommunity`  VARCHAR(100)          DEFAULT NULL,
  `writecommunity` VARCHAR(100)          DEFAULT NULL,
  `snmpversion`    VARCHAR(8)            DEFAULT NULL,
  `snmpport`       VARCHAR(8)            DEFAULT NULL,
  `loginuser`      VARCHAR(100)          DEFAULT NULL,
  `loginpassword`  VARCHAR(100)          DEFAULT NULL,
  PRIMARY KEY (`deviceid`),
  KEY `basedeviceinfo_displayname` (`displayname`),
  KEY `basedeviceinfo_ipv4` (`ipv4`),
  KEY `basedeviceinfo_networkid` (`networkid`)
) ENGINE=InnoDB;

-- Free per-device data (DeviceExtraDataIns/Upd/Del/Qry, PVCLookupQry, DeviceDel).
-- The inserts name value0..value<n-1> for the n values the client sends; 20 are provided.
-- Order fixed by DeviceExtraDataQryAction:21 (`select * from extradeviceinfo`, rows to the
-- client): deviceid, devicekey, deviceindex, item, value0, value1, ...
-- The unused CMP bean Extradeviceinfo says (deviceid, parametername, value) instead.
DROP TABLE IF EXISTS `extradeviceinfo`;
CREATE TABLE `extradeviceinfo` (
  `deviceid`    INT          NOT NULL,
  `devicekey`   VARCHAR(100) NOT NULL DEFAULT '',
  `deviceindex` VARCHAR(100) NOT NULL DEFAULT '',
  `item`        VARCHAR(100) NOT NULL DEFAULT '',
  `value0`      VARCHAR(255) DEFAULT NULL,
  `value1`      VARCHAR(255) DEFAULT NULL,
  `value2`      VARCHAR(255) DEFAULT NULL,
  `value3`      VARCHAR(255) DEFAULT NULL,
  `value4`      VARCHAR(255) DEFAULT NULL,
  `value5`      VARCHAR(255) DEFAULT NULL,
  `value6`      VARCHAR(255) DEFAULT NULL,
  `value7`      VARCHAR(255) DEFAULT NULL,
  `value8`      VARCHAR(255) DEFAULT NULL,
  `value9`      VARCHAR(255) DEFAULT NULL,
  `value10`     VARCHAR(255) DEFAULT NULL,
  `value11`     VARCHAR(255) DEFAULT NULL,
  `value12`     VARCHAR(255) DEFAULT NULL,
  `value13`     VARCHAR(255) DEFAULT NULL,
  `value14`     VARCHAR(255) DEFAULT NULL,
  `value15`     VARCHAR(255) DEFAULT NULL,
  `value16`     VARCHAR(255) DEFAULT NULL,
  `value17`     VARCHAR(255) DEFAULT NULL,
  `value18`     VARCHAR(255) DEFAULT NULL,
  `value19`     VARCHAR(255) DEFAULT NULL,
  PRIMARY KEY (`deviceid`, `devicekey`, `deviceindex`, `item`),
  KEY `extradeviceinfo_item_value0` (`item`, `value0`)
) ENGINE=InnoDB;

-- ---------------------------------------------------------------------------------------------
-- Topology maps
-- ---------------------------------------------------------------------------------------------

-- One map per network (NetworkIns); mapname = the network name. The CMP bean Map says table
-- "maps" (MapBean.java:16); raw SQL (TopologyQryAction:12) says "map": this is the one table.
DROP TABLE IF EXISTS `map`;
CREATE TABLE `map` (
  `networkid`       INT          NOT NULL,
  `mapname`         VARCHAR(100) NOT NULL,
  `backgroundimage` VARCHAR(255)          DEFAULT NULL,
  PRIMARY KEY (`networkid`),
  KEY `map_mapname` (`mapname`)
) ENGINE=InnoDB;

-- CMP bean Mapnode; mapname = the parent network's name, mapnodename = the node's name.
DROP TABLE IF EXISTS `mapnode`;
CREATE TABLE `mapnode` (
  `mapname`     VARCHAR(100) NOT NULL,
  `mapnodename` VARCHAR(100) NOT NULL,
  `type`        INT          NOT NULL DEFAULT 0,
  `status`      INT          NOT NULL DEFAULT 0,
  `posx`        INT          NOT NULL DEFAULT 0,
  `posy`        INT          NOT NULL DEFAULT 0,
  `width`       INT          NOT NULL DEFAULT 0,
  `height`      INT          NOT NULL DEFAULT 0,
  `active`      CHAR(1)               DEFAULT NULL,
  PRIMARY KEY (`mapname`, `mapnodename`)
) ENGINE=InnoDB;

-- CMP bean Mapedge says table "mapedges" (MapedgeBean.java:16); raw SQL (TopologyQryAction:30,
-- DeviceDelAction:87) says "mapedge": this is the one table.
DROP TABLE IF EXISTS `mapedge`;
CREATE TABLE `mapedge` (
  `mapname`    VARCHAR(100) NOT NULL,
  `sourcenode` VARCHAR(100) NOT NULL,
  `targetnode` VARCHAR(100) NOT NULL,
  `edgename`   VARCHAR(100)          DEFAULT NULL,
  `type`       VARCHAR(32)           DEFAULT NULL,
  `x1`         INT          NOT NULL DEFAULT 0,
  `y1`         INT          NOT NULL DEFAULT 0,
  `x2`         INT          NOT NULL DEFAULT 0,
  `y2`         INT          NOT NULL DEFAULT 0,
  PRIMARY KEY (`mapname`, `sourcenode`, `targetnode`)
) ENGINE=InnoDB;

-- ---------------------------------------------------------------------------------------------
-- Users and rights
-- ---------------------------------------------------------------------------------------------

-- CMP bean Users (key username); userid is what every join uses (SecurityQry, EntityQry,
-- AlarmMailHandler). UsersBean.ejbCreate gives no userid, so it is generated.
DROP TABLE IF EXISTS `users`;
CREATE TABLE `users` (
  `userid`       INT          NOT NULL AUTO_INCREMENT,
  `username`     VARCHAR(100) NOT NULL,
  `userpassword` VARCHAR(100)          DEFAULT NULL,
  `useremail`    VARCHAR(255)          DEFAULT NULL,
  `description`  VARCHAR(255)          DEFAULT NULL,
  `status`       VARCHAR(16)           DEFAULT NULL,
  `encrypted`    VARCHAR(16)           DEFAULT NULL,
  PRIMARY KEY (`username`),
  UNIQUE KEY `users_userid` (`userid`)
) ENGINE=InnoDB;

DROP TABLE IF EXISTS `usergroups`;
CREATE TABLE `usergroups` (
  `groupid`   INT          NOT NULL,
  `groupName` VARCHAR(100) NOT NULL,
  PRIMARY KEY (`groupid`),
  KEY `usergroups_name` (`groupName`)
) ENGINE=InnoDB;

DROP TABLE IF EXISTS `users_usergroups`;
CREATE TABLE `users_usergroups` (
  `userid`  INT NOT NULL,
  `groupid` INT NOT NULL,
  PRIMARY KEY (`userid`, `groupid`),
  KEY `users_usergroups_group` (`groupid`)
) ENGINE=InnoDB;

DROP TABLE IF EXISTS `menugroups`;
CREATE TABLE `menugroups` (
  `menugroupid`   INT          NOT NULL,
  `menugroupname` VARCHAR(100) NOT NULL,
  PRIMARY KEY (`menugroupid`)
) ENGINE=InnoDB;

DROP TABLE IF EXISTS `usergroups_menugroups`;
CREATE TABLE `usergroups_menugroups` (
  `usergroupid` INT NOT NULL,
  `menugroupid` INT NOT NULL,
  PRIMARY KEY (`usergroupid`, `menugroupid`)
) ENGINE=InnoDB;

DROP TABLE IF EXISTS `menus`;
CREATE TABLE `menus` (
  `menuid`   INT          NOT NULL,
  `menuname` VARCHAR(100) NOT NULL,
  PRIMARY KEY (`menuid`)
) ENGINE=InnoDB;

DROP TABLE IF EXISTS `usergroups_menus`;
CREATE TABLE `usergroups_menus` (
  `usergroupid` INT NOT NULL,
  `menuid`      INT NOT NULL,
  PRIMARY KEY (`usergroupid`, `menuid`)
) ENGINE=InnoDB;

DROP TABLE IF EXISTS `functions`;
CREATE TABLE `functions` (
  `functionid`   INT          NOT NULL,
  `functionname` VARCHAR(100) NOT NULL,
  PRIMARY KEY (`functionid`)
) ENGINE=InnoDB;

DROP TABLE IF EXISTS `usergroups_functiongroups`;
CREATE TABLE `usergroups_functiongroups` (
  `usergroupid`     INT NOT NULL,
  `functiongroupid` INT NOT NULL,
  PRIMARY KEY (`usergroupid`, `functiongroupid`)
) ENGINE=InnoDB;

DROP TABLE IF EXISTS `functiongroups_functions`;
CREATE TABLE `functiongroups_functions` (
  `functiongroupid` INT NOT NULL,
  `functionid`      INT NOT NULL,
  PRIMARY KEY (`functiongroupid`, `functionid`)
) ENGINE=InnoDB;

-- Login/logout log. Order fixed by LoginCheckAction:58 (`insert into userloginoutlog values`):
-- server login time, user, client address, client time, end time (= client time until
-- LogoutAction:33 sets it, matching on gentime, username, address).
DROP TABLE IF EXISTS `userloginoutlog`;
CREATE TABLE `userloginoutlog` (
  `gentime`    DATETIME     NOT NULL,
  `username`   VARCHAR(100)          DEFAULT NULL,
  `address`    VARCHAR(100)          DEFAULT NULL,
  `clienttime` DATETIME              DEFAULT NULL,
  `endtime`    DATETIME              DEFAULT NULL,
  KEY `userloginoutlog_login` (`username`, `gentime`)
) ENGINE=InnoDB;

-- Settings read by SystemQry (by name, or all ORDER BY id) and written by SystemUpd as
-- `UPDATE system set value=... where id = i+1`: ids are fixed, never generated.
DROP TABLE IF EXISTS `system`;
CREATE TABLE `system` (
  `id`    INT          NOT NULL,
  `name`  VARCHAR(100) NOT NULL,
  `value` VARCHAR(255)          DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `system_name` (`name`)
) ENGINE=InnoDB;

-- ---------------------------------------------------------------------------------------------
-- Traps and alarms
-- ---------------------------------------------------------------------------------------------

-- One row per received trap (TrapBeanHandler; CMP bean Trap). Keys come from an in-memory
-- counter seeded with max(primarykey), so no auto-increment. `specific` is a reserved word.
DROP TABLE IF EXISTS `trap`;
CREATE TABLE `trap` (
  `primarykey`      BIGINT       NOT NULL,
  `gentimemillis`   BIGINT                DEFAULT NULL,
  `gentmst`         DATETIME              DEFAULT NULL,
  `devicename`      VARCHAR(100)          DEFAULT NULL,
  `devicetype`      VARCHAR(32)           DEFAULT NULL,
  `deviceip`        VARCHAR(64)           DEFAULT NULL,
  `generic`         VARCHAR(16)           DEFAULT NULL,
  `specific`        VARCHAR(16)           DEFAULT NULL,
  `enterpriseoid`   VARCHAR(255)          DEFAULT NULL,
  `snmpversion`     VARCHAR(16)           DEFAULT NULL,
  `community`       VARCHAR(100)          DEFAULT NULL,
  `sysuptime`       VARCHAR(100)          DEFAULT NULL,
  `sysuptimemillis` BIGINT                DEFAULT NULL,
  `snmptrapoid`     VARCHAR(255)          DEFAULT NULL,
  `snmptrapname`    VARCHAR(255)          DEFAULT NULL,
  `snmpcontent`     TEXT                  DEFAULT NULL,
  PRIMARY KEY (`primarykey`),
  KEY `trap_gentmst` (`gentmst`)
) ENGINE=InnoDB;

-- One row per alarm (AlarmBeanHandler; CMP bean Alarminfo). status '1' = open, '0' = cleared;
-- ackstatus '1' = not acknowledged, '0' = acknowledged. Keys: in-memory counter, as for trap.
DROP TABLE IF EXISTS `alarminfo`;
CREATE TABLE `alarminfo` (
  `primarykey`      BIGINT       NOT NULL,
  `gentimemillis`   BIGINT                DEFAULT NULL,
  `gentime`         DATETIME              DEFAULT NULL,
  `devicename`      VARCHAR(100)          DEFAULT NULL,
  `devicetype`      VARCHAR(32)           DEFAULT NULL,
  `deviceip`        VARCHAR(64)           DEFAULT NULL,
  `entities`        VARCHAR(255)          DEFAULT NULL,
  `severity`        INT                   DEFAULT NULL,
  `category`        VARCHAR(100)          DEFAULT NULL,
  `type`            VARCHAR(100)          DEFAULT NULL,
  `description`     TEXT                  DEFAULT NULL,
  `cause`           TEXT                  DEFAULT NULL,
  `status`          CHAR(1)               DEFAULT NULL,
  `sysuptime`       VARCHAR(100)          DEFAULT NULL,
  `sysuptimemillis` BIGINT                DEFAULT NULL,
  `ackstatus`       CHAR(1)               DEFAULT NULL,
  `ackuser`         VARCHAR(100)          DEFAULT NULL,
  `acktime`         DATETIME              DEFAULT NULL,
  `cleartime`       DATETIME              DEFAULT NULL,
  `cleartimemillis` BIGINT                DEFAULT NULL,
  PRIMARY KEY (`primarykey`),
  KEY `alarminfo_status` (`status`, `primarykey`),
  KEY `alarminfo_gentime` (`gentime`),
  KEY `alarminfo_device` (`devicename`)
) ENGINE=InnoDB;

-- Entities of an alarm (AlarmBeanHandler:76). That insert stores the entity's name in `value`
-- and its value in `name` (AlarmSummaryQry reads it so: value = 'slave', name = number), so two
-- entities of one alarm can share `name` (port-3 and slave-3 both give name '3'). The CMP key
-- (primarykey, name) would refuse the second one; the key here also holds `value`.
DROP TABLE IF EXISTS `alarmentity`;
CREATE TABLE `alarmentity` (
  `primarykey` BIGINT       NOT NULL,
  `name`       VARCHAR(100) NOT NULL,
  `type`       VARCHAR(255)          DEFAULT NULL,
  `value`      VARCHAR(100) NOT NULL,
  PRIMARY KEY (`primarykey`, `value`, `name`)
) ENGINE=InnoDB;

-- Read by EventSummaryQryAction only (upper-case names as written there): the severities 1
-- (Critical) to 4 (Warning), and the open alarms by severity (a view of alarminfo).
DROP TABLE IF EXISTS `ALARMSEVERITY`;
CREATE TABLE `ALARMSEVERITY` (
  `SEVERITYID` INT NOT NULL,
  PRIMARY KEY (`SEVERITYID`)
) ENGINE=InnoDB;
INSERT INTO `ALARMSEVERITY` (`SEVERITYID`) VALUES (1), (2), (3), (4);

DROP TABLE IF EXISTS `ACTIVEALARM`;
DROP VIEW IF EXISTS `ACTIVEALARM`;
CREATE VIEW `ACTIVEALARM` AS SELECT `severity` AS `SEVERITYID` FROM `alarminfo` WHERE `status` = '1';

-- ---------------------------------------------------------------------------------------------
-- Alarm mail
-- ---------------------------------------------------------------------------------------------

-- Who gets mail for which alarm type/severity (AlarmMailHandler:108-122; 'ALL' matches any).
DROP TABLE IF EXISTS `alarmmailconfig`;
CREATE TABLE `alarmmailconfig` (
  `alarmmailconfigid` INT          NOT NULL,
  `subject`           VARCHAR(255) NOT NULL,
  `alarmtype`         VARCHAR(100)          DEFAULT NULL,
  `alarmseverity`     VARCHAR(32)           DEFAULT NULL,
  PRIMARY KEY (`alarmmailconfigid`)
) ENGINE=InnoDB;

DROP TABLE IF EXISTS `alarmmailconfig_users`;
CREATE TABLE `alarmmailconfig_users` (
  `alarmmailconfigid` INT NOT NULL,
  `userid`            INT NOT NULL,
  PRIMARY KEY (`alarmmailconfigid`, `userid`),
  KEY `alarmmailconfig_users_user` (`userid`)
) ENGINE=InnoDB;

-- Mail queue. Order fixed by AlarmMailHandler:59 (`insert into mailservice values(?,?,?,'','',
-- ?,?,?,'')`) and read back by name at MailServer:113: name, createtime, toaddr, cc, bcc,
-- fromaddr, subject, content, attach. MailServer deletes by name and the first 19 characters of
-- createtime, which a DATETIME gives.
DROP TABLE IF EXISTS `mailservice`;
CREATE TABLE `mailservice` (
  `name`       VARCHAR(255) NOT NULL,
  `createtime` DATETIME     NOT NULL,
  `toaddr`     TEXT                  DEFAULT NULL,
  `cc`         TEXT                  DEFAULT NULL,
  `bcc`        TEXT                  DEFAULT NULL,
  `fromaddr`   VARCHAR(255)          DEFAULT NULL,
  `subject`    VARCHAR(255)          DEFAULT NULL,
  `content`    TEXT                  DEFAULT NULL,
  `attach`     TEXT                  DEFAULT NULL,
  PRIMARY KEY (`name`, `createtime`)
) ENGINE=InnoDB;

-- Sent mail log. Order fixed by MailServer:187,195 (`INSERT INTO mailservicelog VALUES (` the 9
-- mailservice fields, 'Y'|'N', SYSDATE())`).
DROP TABLE IF EXISTS `mailservicelog`;
CREATE TABLE `mailservicelog` (
  `name`       VARCHAR(255) DEFAULT NULL,
  `createtime` DATETIME     DEFAULT NULL,
  `toaddr`     TEXT         DEFAULT NULL,
  `cc`         TEXT         DEFAULT NULL,
  `bcc`        TEXT         DEFAULT NULL,
  `fromaddr`   VARCHAR(255) DEFAULT NULL,
  `subject`    VARCHAR(255) DEFAULT NULL,
  `content`    TEXT         DEFAULT NULL,
  `attach`     TEXT         DEFAULT NULL,
  `status`     CHAR(1)      DEFAULT NULL,
  `sendtime`   DATETIME     DEFAULT NULL
) ENGINE=InnoDB;

-- One row per syslog message (SyslogDBAction; its INSERT is in the daemon's syslog.properties).
-- priority is the severity level 0-7; processid -1 when the message names no process.
DROP TABLE IF EXISTS `syslog`;
CREATE TABLE `syslog` (
  `facility`    INT          DEFAULT NULL,
  `priority`    INT          DEFAULT NULL,
  `hostname`    VARCHAR(255) DEFAULT NULL,
  `processname` VARCHAR(64)  DEFAULT NULL,
  `processid`   INT          DEFAULT NULL,
  `message`     TEXT         DEFAULT NULL,
  `logtime`     DATETIME     DEFAULT NULL,
  KEY `syslog_logtime` (`logtime`)
) ENGINE=InnoDB;

-- ---------------------------------------------------------------------------------------------
-- SNMP set log, DSL performance data, profiles
-- ---------------------------------------------------------------------------------------------

-- One row per SNMP set. Order fixed by the 26 `insert into devicesetlog values (` statements
-- (SnmpSendSetRequestAction:45,67 and the other set actions): logtime, actionuser,
-- actionip, deviceip, community, lastsetvalue (the port/index that was set), actionname,
-- errorstatus, errorindex, errorstatustext, snmpresponse. On a timeout errorstatus and
-- errorindex are written as '', so they are text.
DROP TABLE IF EXISTS `devicesetlog`;
CREATE TABLE `devicesetlog` (
  `logtime`         DATETIME              DEFAULT NULL,
  `actionuser`      VARCHAR(100)          DEFAULT NULL,
  `actionip`        VARCHAR(100)          DEFAULT NULL,
  `deviceip`        VARCHAR(64)           DEFAULT NULL,
  `community`       VARCHAR(100)          DEFAULT NULL,
  `lastsetvalue`    VARCHAR(255)          DEFAULT NULL,
  `actionname`      VARCHAR(100)          DEFAULT NULL,
  `errorstatus`     VARCHAR(16)           DEFAULT NULL,
  `errorindex`      VARCHAR(16)           DEFAULT NULL,
  `errorstatustext` VARCHAR(255)          DEFAULT NULL,
  `snmpresponse`    TEXT                  DEFAULT NULL,
  KEY `devicesetlog_logtime` (`logtime`)
) ENGINE=InnoDB;

-- DSL ports whose PM history is collected. Order fixed by DSLPmInsAction:33 (`INSERT INTO dslpm
-- values (id, devicename, deviceentity, deviceport, startdate, endactive, enddate, status)`) and
-- DSLPmQryAction:23 (`SELECT *`, rows to the client). Ids are max(id)+1 from the code.
-- startdate/enddate are epoch milliseconds (PMDataScheduler parses them with Long.parseLong).
DROP TABLE IF EXISTS `dslpm`;
CREATE TABLE `dslpm` (
  `id`           INT          NOT NULL,
  `devicename`   VARCHAR(100)          DEFAULT NULL,
  `deviceentity` VARCHAR(100)          DEFAULT NULL,
  `deviceport`   VARCHAR(32)           DEFAULT NULL,
  `startdate`    BIGINT                DEFAULT NULL,
  `endactive`    VARCHAR(8)            DEFAULT NULL,
  `enddate`      BIGINT                DEFAULT NULL,
  `status`       VARCHAR(8)            DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `dslpm_device` (`devicename`, `deviceentity`, `deviceport`)
) ENGINE=InnoDB;

-- 15-minute PM samples, items 'Atuc' and 'Atur' (PMDataWriter:36-42, 16 values). Order fixed by
-- DSLPmDataQryAction:23 (`SELECT b.*`, rows to the client): id, gentime, item, value0..value15.
-- gentime is epoch milliseconds (bound with setLong, compared as a number).
DROP TABLE IF EXISTS `dslpmdata`;
CREATE TABLE `dslpmdata` (
  `id`      INT        NOT NULL,
  `gentime` BIGINT     NOT NULL,
  `item`    VARCHAR(8) NOT NULL,
  `value0`  INT DEFAULT NULL,
  `value1`  INT DEFAULT NULL,
  `value2`  INT DEFAULT NULL,
  `value3`  INT DEFAULT NULL,
  `value4`  INT DEFAULT NULL,
  `value5`  INT DEFAULT NULL,
  `value6`  INT DEFAULT NULL,
  `value7`  INT DEFAULT NULL,
  `value8`  INT DEFAULT NULL,
  `value9`  INT DEFAULT NULL,
  `value10` INT DEFAULT NULL,
  `value11` INT DEFAULT NULL,
  `value12` INT DEFAULT NULL,
  `value13` INT DEFAULT NULL,
  `value14` INT DEFAULT NULL,
  `value15` INT DEFAULT NULL,
  PRIMARY KEY (`id`, `gentime`, `item`)
) ENGINE=InnoDB;

-- Named text profiles; TrafficClassQryAction reads profilegroup 'TrafficClassProfile'.
DROP TABLE IF EXISTS `profile`;
CREATE TABLE `profile` (
  `profilename`    VARCHAR(100) NOT NULL,
  `profilegroup`   VARCHAR(100) NOT NULL,
  `profilecontent` TEXT                  DEFAULT NULL,
  PRIMARY KEY (`profilegroup`, `profilename`)
) ENGINE=InnoDB;

-- ---------------------------------------------------------------------------------------------
-- Auto-deploy (CMP beans Autodeployprofile, Autodeploylog, Autodeploylogdetail)
-- ---------------------------------------------------------------------------------------------

DROP TABLE IF EXISTS `autodeployprofile`;
CREATE TABLE `autodeployprofile` (
  `profilename`        VARCHAR(100) NOT NULL,
  `profiledevicetype`  VARCHAR(32)           DEFAULT NULL,
  `profilegroup`       VARCHAR(100)          DEFAULT NULL,
  `profilefilename`    VARCHAR(255)          DEFAULT NULL,
  `profiletextcommand` TEXT                  DEFAULT NULL,
  `createtime`         DATETIME              DEFAULT NULL,
  PRIMARY KEY (`profilename`)
) ENGINE=InnoDB;

-- starttime is part of the key and is set from a java.util.Date (TelnetCommandDeploy:76), so it
-- keeps milliseconds: a whole-second column would not match the key in the later UPDATEs of the
-- status and end time. AutoDeployLogQry matches autodeploylogdetail.deploytime to it.
DROP TABLE IF EXISTS `autodeploylog`;
CREATE TABLE `autodeploylog` (
  `deployname`  VARCHAR(100) NOT NULL,
  `starttime`   DATETIME(3)  NOT NULL,
  `networkname` VARCHAR(100)          DEFAULT NULL,
  `profilename` VARCHAR(100)          DEFAULT NULL,
  `status`      VARCHAR(16)           DEFAULT NULL,
  `endtime`     DATETIME(3)           DEFAULT NULL,
  PRIMARY KEY (`deployname`, `starttime`)
) ENGINE=InnoDB;

-- Key (deployname, starttime = the device's own start, TelnetCommandDeploy:87); deploytime = the
-- log's starttime.
DROP TABLE IF EXISTS `autodeploylogdetail`;
CREATE TABLE `autodeploylogdetail` (
  `deployname`    VARCHAR(100) NOT NULL,
  `starttime`     DATETIME(3)  NOT NULL,
  `deploytime`    DATETIME(3)           DEFAULT NULL,
  `networkname`   VARCHAR(100)          DEFAULT NULL,
  `profilename`   VARCHAR(100)          DEFAULT NULL,
  `devicename`    VARCHAR(100)          DEFAULT NULL,
  `deviceip`      VARCHAR(64)           DEFAULT NULL,
  `loginuser`     VARCHAR(100)          DEFAULT NULL,
  `loginpassword` VARCHAR(100)          DEFAULT NULL,
  `command`       TEXT                  DEFAULT NULL,
  `status`        VARCHAR(16)           DEFAULT NULL,
  `errordesc`     TEXT                  DEFAULT NULL,
  `endtime`       DATETIME(3)           DEFAULT NULL,
  PRIMARY KEY (`deployname`, `starttime`),
  KEY `autodeploylogdetail_deploy` (`deployname`, `deploytime`)
) ENGINE=InnoDB;

-- ---------------------------------------------------------------------------------------------
-- Quartz 1.8.6 job store (JobStoreTX, tablePrefix QRTZ_, schedule.properties): its MySQL/InnoDB
-- tables and lock rows. Children first in the drops, for the foreign keys.
-- ---------------------------------------------------------------------------------------------

DROP TABLE IF EXISTS QRTZ_JOB_LISTENERS;
DROP TABLE IF EXISTS QRTZ_TRIGGER_LISTENERS;
DROP TABLE IF EXISTS QRTZ_FIRED_TRIGGERS;
DROP TABLE IF EXISTS QRTZ_PAUSED_TRIGGER_GRPS;
DROP TABLE IF EXISTS QRTZ_SCHEDULER_STATE;
DROP TABLE IF EXISTS QRTZ_LOCKS;
DROP TABLE IF EXISTS QRTZ_SIMPLE_TRIGGERS;
DROP TABLE IF EXISTS QRTZ_CRON_TRIGGERS;
DROP TABLE IF EXISTS QRTZ_BLOB_TRIGGERS;
DROP TABLE IF EXISTS QRTZ_TRIGGERS;
DROP TABLE IF EXISTS QRTZ_JOB_DETAILS;
DROP TABLE IF EXISTS QRTZ_CALENDARS;

CREATE TABLE QRTZ_JOB_DETAILS (
  JOB_NAME          VARCHAR(200) NOT NULL,
  JOB_GROUP         VARCHAR(200) NOT NULL,
  DESCRIPTION       VARCHAR(250) NULL,
  JOB_CLASS_NAME    VARCHAR(250) NOT NULL,
  IS_DURABLE        VARCHAR(1)   NOT NULL,
  IS_VOLATILE       VARCHAR(1)   NOT NULL,
  IS_STATEFUL       VARCHAR(1)   NOT NULL,
  REQUESTS_RECOVERY VARCHAR(1)   NOT NULL,
  JOB_DATA          BLOB         NULL,
  PRIMARY KEY (JOB_NAME, JOB_GROUP)
) ENGINE=InnoDB;

CREATE TABLE QRTZ_JOB_LISTENERS (
  JOB_NAME     VARCHAR(200) NOT NULL,
  JOB_GROUP    VARCHAR(200) NOT NULL,
  JOB_LISTENER VARCHAR(200) NOT NULL,
  PRIMARY KEY (JOB_NAME, JOB_GROUP, JOB_LISTENER),
  INDEX (JOB_NAME, JOB_GROUP),
  FOREIGN KEY (JOB_NAME, JOB_GROUP) REFERENCES QRTZ_JOB_DETAILS (JOB_NAME, JOB_GROUP)
) ENGINE=InnoDB;

CREATE TABLE QRTZ_TRIGGERS (
  TRIGGER_NAME   VARCHAR(200) NOT NULL,
  TRIGGER_GROUP  VARCHAR(200) NOT NULL,
  JOB_NAME       VARCHAR(200) NOT NULL,
  JOB_GROUP      VARCHAR(200) NOT NULL,
  IS_VOLATILE    VARCHAR(1)   NOT NULL,
  DESCRIPTION    VARCHAR(250) NULL,
  NEXT_FIRE_TIME BIGINT(13)   NULL,
  PREV_FIRE_TIME BIGINT(13)   NULL,
  PRIORITY       INTEGER      NULL,
  TRIGGER_STATE  VARCHAR(16)  NOT NULL,
  TRIGGER_TYPE   VARCHAR(8)   NOT NULL,
  START_TIME     BIGINT(13)   NOT NULL,
  END_TIME       BIGINT(13)   NULL,
  CALENDAR_NAME  VARCHAR(200) NULL,
  MISFIRE_INSTR  SMALLINT(2)  NULL,
  JOB_DATA       BLOB         NULL,
  PRIMARY KEY (TRIGGER_NAME, TRIGGER_GROUP),
  INDEX (JOB_NAME, JOB_GROUP),
  FOREIGN KEY (JOB_NAME, JOB_GROUP) REFERENCES QRTZ_JOB_DETAILS (JOB_NAME, JOB_GROUP)
) ENGINE=InnoDB;

CREATE TABLE QRTZ_SIMPLE_TRIGGERS (
  TRIGGER_NAME    VARCHAR(200) NOT NULL,
  TRIGGER_GROUP   VARCHAR(200) NOT NULL,
  REPEAT_COUNT    BIGINT(7)    NOT NULL,
  REPEAT_INTERVAL BIGINT(12)   NOT NULL,
  TIMES_TRIGGERED BIGINT(10)   NOT NULL,
  PRIMARY KEY (TRIGGER_NAME, TRIGGER_GROUP),
  FOREIGN KEY (TRIGGER_NAME, TRIGGER_GROUP) REFERENCES QRTZ_TRIGGERS (TRIGGER_NAME, TRIGGER_GROUP)
) ENGINE=InnoDB;

CREATE TABLE QRTZ_CRON_TRIGGERS (
  TRIGGER_NAME    VARCHAR(200) NOT NULL,
  TRIGGER_GROUP   VARCHAR(200) NOT NULL,
  CRON_EXPRESSION VARCHAR(120) NOT NULL,
  TIME_ZONE_ID    VARCHAR(80),
  PRIMARY KEY (TRIGGER_NAME, TRIGGER_GROUP),
  FOREIGN KEY (TRIGGER_NAME, TRIGGER_GROUP) REFERENCES QRTZ_TRIGGERS (TRIGGER_NAME, TRIGGER_GROUP)
) ENGINE=InnoDB;

CREATE TABLE QRTZ_BLOB_TRIGGERS (
  TRIGGER_NAME  VARCHAR(200) NOT NULL,
  TRIGGER_GROUP VARCHAR(200) NOT NULL,
  BLOB_DATA     BLOB         NULL,
  PRIMARY KEY (TRIGGER_NAME, TRIGGER_GROUP),
  FOREIGN KEY (TRIGGER_NAME, TRIGGER_GROUP) REFERENCES QRTZ_TRIGGERS (TRIGGER_NAME, TRIGGER_GROUP)
) ENGINE=InnoDB;

CREATE TABLE QRTZ_TRIGGER_LISTENERS (
  TRIGGER_NAME     VARCHAR(200) NOT NULL,
  TRIGGER_GROUP    VARCHAR(200) NOT NULL,
  TRIGGER_LISTENER VARCHAR(200) NOT NULL,
  PRIMARY KEY (TRIGGER_NAME, TRIGGER_GROUP, TRIGGER_LISTENER),
  INDEX (TRIGGER_NAME, TRIGGER_GROUP),
  FOREIGN KEY (TRIGGER_NAME, TRIGGER_GROUP) REFERENCES QRTZ_TRIGGERS (TRIGGER_NAME, TRIGGER_GROUP)
) ENGINE=InnoDB;

CREATE TABLE QRTZ_CALENDARS (
  CALENDAR_NAME VARCHAR(200) NOT NULL,
  CALENDAR      BLOB         NOT NULL,
  PRIMARY KEY (CALENDAR_NAME)
) ENGINE=InnoDB;

CREATE TABLE QRTZ_PAUSED_TRIGGER_GRPS (
  TRIGGER_GROUP VARCHAR(200) NOT NULL,
  PRIMARY KEY (TRIGGER_GROUP)
) ENGINE=InnoDB;

CREATE TABLE QRTZ_FIRED_TRIGGERS (
  ENTRY_ID          VARCHAR(95)  NOT NULL,
  TRIGGER_NAME      VARCHAR(200) NOT NULL,
  TRIGGER_GROUP     VARCHAR(200) NOT NULL,
  IS_VOLATILE       VARCHAR(1)   NOT NULL,
  INSTANCE_NAME     VARCHAR(200) NOT NULL,
  FIRED_TIME        BIGINT(13)   NOT NULL,
  PRIORITY          INTEGER      NOT NULL,
  STATE             VARCHAR(16)  NOT NULL,
  JOB_NAME          VARCHAR(200) NULL,
  JOB_GROUP         VARCHAR(200) NULL,
  IS_STATEFUL       VARCHAR(1)   NULL,
  REQUESTS_RECOVERY VARCHAR(1)   NULL,
  PRIMARY KEY (ENTRY_ID)
) ENGINE=InnoDB;

CREATE TABLE QRTZ_SCHEDULER_STATE (
  INSTANCE_NAME     VARCHAR(200) NOT NULL,
  LAST_CHECKIN_TIME BIGINT(13)   NOT NULL,
  CHECKIN_INTERVAL  BIGINT(13)   NOT NULL,
  PRIMARY KEY (INSTANCE_NAME)
) ENGINE=InnoDB;

CREATE TABLE QRTZ_LOCKS (
  LOCK_NAME VARCHAR(40) NOT NULL,
  PRIMARY KEY (LOCK_NAME)
) ENGINE=InnoDB;

INSERT INTO QRTZ_LOCKS VALUES ('TRIGGER_ACCESS'), ('JOB_ACCESS'), ('CALENDAR_ACCESS'),
  ('STATE_ACCESS'), ('MISFIRE_ACCESS');

-- The log of the jobs run (ScheduleServer's listener through JobLog): one row a run, SUCCESS 'N'
-- at the start and 'Y' at the end. A time the job lacks is written as the zero date, which the
-- empty sql_mode of database.properties lets in; COMPLETE_TIME stays NULL until the end.
DROP TABLE IF EXISTS QRTZ_JOB_LOG_DETAIL;
DROP TABLE IF EXISTS QRTZ_JOB_LOG;
CREATE TABLE QRTZ_JOB_LOG (
  JOB_LOG_ID         BIGINT       NOT NULL,
  JOB_NAME           VARCHAR(200)          DEFAULT NULL,
  JOB_GROUP          VARCHAR(200)          DEFAULT NULL,
  TRIGGER_NAME       VARCHAR(200)          DEFAULT NULL,
  TRIGGER_GROUP      VARCHAR(200)          DEFAULT NULL,
  FIRE_TIME          DATETIME              DEFAULT NULL,
  PREVIOUS_FIRE_TIME DATETIME              DEFAULT NULL,
  NEXT_FIRE_TIME     DATETIME              DEFAULT NULL,
  COMPLETE_TIME      DATETIME              DEFAULT NULL,
  SUCCESS            CHAR(1)               DEFAULT NULL,
  PRIMARY KEY (JOB_LOG_ID)
) ENGINE=InnoDB;

-- What the run did, one row a device: JobLog.addJobLogDetail inserts without a column list, so
-- the order is fixed: log id, sequence number from 1, subject (the job kind), content.
CREATE TABLE QRTZ_JOB_LOG_DETAIL (
  JOB_LOG_ID BIGINT       NOT NULL,
  SEQ_NO     INT          NOT NULL,
  SUBJECT    VARCHAR(100)          DEFAULT NULL,
  CONTENT    TEXT                  DEFAULT NULL,
  PRIMARY KEY (JOB_LOG_ID, SEQ_NO)
) ENGINE=InnoDB;

-- ---------------------------------------------------------------------------------------------
-- Seed rows: only those the code assumes
-- ---------------------------------------------------------------------------------------------

-- The root of the network view: id 2 (ServerConstants.NETWORK_VIEW_ROOT; DeviceIns and
-- NetworkIns fall back to parent 2, NetworksQry leaves id 2 out). It is a tree node of type
-- 'Network', a network, and the map that holds the nodes placed under it.
INSERT INTO `maintree` (`id`, `parentid`, `orderid`, `name`, `description`, `imageicon`, `type`)
  VALUES (2, 0, 1, 'Network View', 'Network View', 'tree_networks_view.png', 'Network');
INSERT INTO `network` (`id`, `name`, `ip`, `netmask`, `startip`, `endip`, `autodiscovery`)
  VALUES (2, 'Network View', '', '', '', '', 0);
INSERT INTO `map` (`networkid`, `mapname`, `backgroundimage`)
  VALUES (2, 'Network View', '');

-- The device models: the polling classes CPE, V3300, V3600, V3600A. Without a licence
-- DeviceTypeQry lists ids 2, 3 and 4 (LicenseUtil.getDeviceType); alarms of all four types
-- join this table by devicetypename.
INSERT INTO `devicetype`
  (`devicetypeid`, `devicetypename`, `description`, `devicetypedisplayname`, `devicetypeimageicon`)
  VALUES
  (1, 'CPE',    '', 'CPE',    'tree_cpe.png'),
  (2, 'V3300',  '', 'V3300',  'tree_v3300.png'),
  (3, 'V3600',  '', 'V3600',  'tree_v3600.png'),
  (4, 'V3600A', '', 'V3600A', 'tree_v3600a.png');

-- A user to log in with (LoginCheck needs an Active row), in one group that sees the root
-- network (EntityQry shows a user only the nodes of its groups in maintreegroups; the row for
-- the root is what InsertUserGroupUpdate writes for id 2).
INSERT INTO `users` (`userid`, `username`, `userpassword`, `useremail`, `description`, `status`, `encrypted`)
  VALUES (1, 'admin', 'admin', '', 'Administrator', 'Active', '');
INSERT INTO `usergroups` (`groupid`, `groupName`) VALUES (1, 'Administrators');
INSERT INTO `users_usergroups` (`userid`, `groupid`) VALUES (1, 1);
INSERT INTO `maintreegroups` (`parentid`, `maintreeid`, `isavailable`, `isselected`)
  VALUES (1, 2, '1', '1');
