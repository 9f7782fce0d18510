/*
 * Reads one dictionary's XML configuration into a schedule and a DictionaryConfig, has a subclass
 * build the Dictionary from it, and registers that dictionary with a DictionaryManager and its
 * reload schedule with a TimerTaskManager. Callers must set the collaborators and config file,
 * then call loadConfig, then register, since registering reads the loaded fields and the managers.
 * reload repeats loading and registration from the file and touches the timer only when the
 * schedule changed, while refresh rebuilds the dictionary from the config already loaded.
 */
package com.syrovia.in2.dicsearcher.dic;

import com.syrovia.in2.dicsearcher.index.IndexBase;
import com.syrovia.in2.dicsearcher.task.ScheduleConfig;
import com.syrovia.in2.dicsearcher.task.ScheduleType;
import com.syrovia.in2.dicsearcher.task.TimerTaskManager;
import com.syrovia.in2.dicsearcher.util.Bool;
import com.syrovia.in2.dicsearcher.util.LogUtil;
import com.syrovia.in2.dicsearcher.util.StrUtil;
import com.syrovia.in2.dicsearcher.xml.XPathReader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TimerTask;

public abstract class DictionaryLoader {

    private DictionaryManager dictMgr;
    private TimerTaskManager timerTaskMgr;
    private Dictionary dict;
    private File configFile;
    private ScheduleConfig scheduleConfig;
    private DictionaryConfig dictConfig;
    private String dictId;
    /**
     * Set once any key attribute turns on the ignore-space bit; nothing resets it, so it stays
     * true across reloads.
     */
    private boolean useSmartLink = false;

    public DictionaryLoader() {}

    public String getDictionaryId() {
        return this.dictId;
    }

    public void setDictionaryId(String dictId) {
        this.dictId = dictId;
    }

    public void setConfigFile(File configFile) {
        this.configFile = configFile;
    }

    public File getConfigFile() {
        return this.configFile;
    }

    public TimerTaskManager getTimerTaskMgr() {
        return this.timerTaskMgr;
    }

    public void setTimerTaskMgr(TimerTaskManager timerTaskMgr) {
        this.timerTaskMgr = timerTaskMgr;
    }

    public DictionaryManager getDictionaryManager() {
        return dictMgr;
    }

    public void setDictionaryManager(DictionaryManager dictMgr) {
        this.dictMgr = dictMgr;
    }

    public Dictionary getDictionary() {
        return dict;
    }

    public void setDictionary(Dictionary dict) {
        this.dict = dict;
    }

    public ScheduleConfig getScheduleConfig() {
        return this.scheduleConfig;
    }

    public DictionaryConfig getDictionaryConfig() {
        return this.dictConfig;
    }

    /**
     * Opens the configured file afresh on each call, so reload sees edits made since the last
     * load.
     */
    public final void loadConfig() {
        XPathReader xpath = new XPathReader(this.configFile);
        this.loadConfig(xpath);
    }

    /**
     * Final so the order is fixed; loadAnotherConfig runs last and can rely on scheduleConfig and
     * dictConfig already being set.
     */
    public final void loadConfig(XPathReader xpath) {
        loadScheduleConfig(xpath);
        loadDictionaryConfig(xpath);
        loadAnotherConfig(xpath);
    }

    protected void loadScheduleConfig(XPathReader xpath) {
        String xpathStr = "/DICTIONARY/SCHEDULE/TYPE";
        String typeStr = xpath.getText(xpathStr);
        SimpleDateFormat simpleDateForm = new SimpleDateFormat("yyyy-MM-dd");
        // Cleared first so an empty TYPE means no schedule: registerSchedule then only logs, and
        // reload cancels an earlier task.
        this.scheduleConfig = null;
        if(!"".equals(typeStr)) {
            // IMMEDIATE is passed as the fallback for the type text.
            ScheduleType type = ScheduleType.findScheduleType(typeStr, ScheduleType.IMMEDIATE);
            this.scheduleConfig = new ScheduleConfig(type);
            if(ScheduleType.FIXED_TIME == type || ScheduleType.PERIOD == type) {
                xpathStr = "/DICTIONARY/SCHEDULE/DATE";
                String dateStr = xpath.getText(xpathStr);
                // Starts at the current date and time, which stays in effect if the date fails to
                // parse.
                Calendar cal = Calendar.getInstance();
                try {
                    // A parsed yyyy-MM-dd date puts the calendar at midnight of that day, so the
                    // time fields below start from zero.
                    cal.setTime(simpleDateForm.parse(dateStr));
                    xpathStr = "/DICTIONARY/SCHEDULE/TIME";
                    String timeStr = xpath.getText(xpathStr, "00:00:00");
                    String[] timeStrArr = StrUtil.tokenize(timeStr, ":", 3, "00");
                    try {
                        // Fields are set one by one, so when only a later part is not numeric the
                        // earlier ones stick: "10:xx:00" leaves 10:00:00 on the parsed day.
                        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStrArr[0], 10));
                        cal.set(Calendar.MINUTE, Integer.parseInt(timeStrArr[1], 10));
                        cal.set(Calendar.SECOND, Integer.parseInt(timeStrArr[2], 10));
                    }
                    catch(NumberFormatException e) {
                        LogUtil.log(
                            LogUtil.WARN, 
                            new StringBuilder("시:분:초 형식의 문자열이 아닙니다: ")
                                .append(timeStr).toString());
                        LogUtil.log(
                            LogUtil.WARN, 
                            new StringBuilder("현재 시간를 사용합니다.")
                                .toString());
                    }
                }
                catch(ParseException e) {
                    LogUtil.log(
                        LogUtil.WARN, 
                        new StringBuilder("yyyy-MM-dd 형식의 일자 문자열이 아닙니다: ")
                            .append(dateStr).toString());
                    LogUtil.log(
                        LogUtil.WARN, 
                        new StringBuilder("현재 일시를 사용합니다.")
                            .toString());
                }
                // FIXED_TIME and PERIOD schedules get this start date; other types get none.
                this.scheduleConfig.setStartDate(cal.getTime());
            }
            if(ScheduleType.PERIOD == type) {
                xpathStr = "/DICTIONARY/SCHEDULE/PERIOD";
                String periodStr = xpath.getText(xpathStr);
                try {
                    // A non-numeric PERIOD aborts the whole loadConfig with an exception, after
                    // scheduleConfig has already been replaced by the new object without a period.
                    this.scheduleConfig.setPeriod(Integer.parseInt(periodStr));
                }
                catch(NumberFormatException e) {
                    throw new IllegalArgumentException(
                        new StringBuilder("PERIOD 형의 일정에 대한 <PERIOD>태그 값이 수치가 아닙니다: ")
                            .append(periodStr).toString());
                }
            }
        }
        LogUtil.log(LogUtil.INFO, String.valueOf(scheduleConfig));
    }

    protected void loadDictionaryConfig(XPathReader xpath) {
        String xpathStr;
        String value;
        // A new object on each call, so a reload starts from empty settings; if loading throws
        // partway, this field keeps the partly filled object.
        dictConfig = new DictionaryConfig();
        xpathStr = "/DICTIONARY/DOCUMENT/INDEX_TYPE";
        value = xpath.getText(xpathStr);
        // Matching ignores case and stores the canonical spelling; an empty value, or any other
        // name with a warning, falls back to IndexTrie.
        if(value != null && value.length() > 0) {
            if(value.equalsIgnoreCase("IndexTrie")) {
                dictConfig.setIndexType("IndexTrie");
            }
            else if(value.equalsIgnoreCase("IndexFTR")) {
                dictConfig.setIndexType("IndexFTR");
            }
            else {
                LogUtil.log(LogUtil.WARN, new StringBuilder("Can't find field! : ").append(xpathStr).toString());
                dictConfig.setIndexType("IndexTrie");
            }
        }
        else {
            dictConfig.setIndexType("IndexTrie");
        }
        xpathStr = "/DICTIONARY/DOCUMENT/KEY/COLUMN";
        value = xpath.getText(xpathStr);
        // The key column is required; without it the whole load fails with the KEY/COLUMN path in
        // the message.
        if(value != null && value.length() > 0) {
            dictConfig.setKeyFieldName(value);
            xpathStr = "/DICTIONARY/DOCUMENT/KEY/SPLIT_REGEX";
            value = xpath.getText(xpathStr);
            // Turns a backslash followed by t, as written in the XML, into a real tab so a tab
            // separator can be configured.
            value = StrUtil.replaceStr(value, "\\t", "\t");
            dictConfig.setKeyFieldRegEx(value);
            xpathStr = "/DICTIONARY/DOCUMENT/KEY_ATTRIBUTE";
            Map[] keyVariantMapArr = xpath.getTextMapArr(xpathStr);
            // At least one KEY_ATTRIBUTE element is required; each one becomes one key variant
            // value, and equal combinations are stored once.
            if(keyVariantMapArr.length == 0) {
                throw new IllegalStateException(new StringBuilder("Can't find field! : ").append(xpathStr).toString());
            }
            for(int i = 0; i < keyVariantMapArr.length; i++) {
                Map map = keyVariantMapArr[i];
                // For absent attributes the defaults passed are true for IGNORE_CASE, PHONEME and
                // IGNORE_SPACE and false for REVERSE.
                boolean ignoreCase = Bool.parse((String)map.get("IGNORE_CASE"), true);
                boolean phoneme = Bool.parse((String)map.get("PHONEME"), true);
                boolean ignoreSpace = Bool.parse((String)map.get("IGNORE_SPACE"), true);
                boolean reverse = Bool.parse((String)map.get("REVERSE"), false);
                int keyVariantValue = IndexBase.getKeyVariantValue(ignoreCase, phoneme, ignoreSpace, reverse);
                // 키 변형 값의 2 비트가 켜져 있으면 스마트 링크를 사용한다.
                if((keyVariantValue & IndexBase.KEY_IGNORE_SPACE) != 0) {
                    useSmartLink = true;
                }
                dictConfig.addKeyVariantValue(keyVariantValue);
            }
            String[] fieldNameArr = xpath.getTextValues("/DICTIONARY/DOCUMENT/VALUE/NAME");
            String[] columnNameArr = xpath.getTextValues("/DICTIONARY/DOCUMENT/VALUE/COLUMN");
            // Names and columns are paired by position, so their counts must match.
            if(fieldNameArr.length != columnNameArr.length) {
                StringBuilder buff = new StringBuilder();
                buff.append("컬럼명 대 필드명(/DICTIONARY/DOCUMENT/VALUE)에 ")
                    .append("사용되는 컬럼명 갯수과 필드명 갯수가 다릅니다.");
                throw new IllegalStateException(buff.toString());
            }
            for(int i = 0; i < fieldNameArr.length; i++) {
                // A COLUMN of "title" with NAME "t" maps TITLE to t and t back to TITLE.
                dictConfig.addFieldNameMapping(columnNameArr[i].toUpperCase(), fieldNameArr[i]);
            }
            LogUtil.log(LogUtil.STATUS, dictConfig);
        }
        else {
            throw new IllegalStateException(new StringBuilder("Can't find field! : ").append(xpathStr).toString());
        }
    }

    protected abstract void loadAnotherConfig(XPathReader xpath);

    /**
     * Needs loadConfig to have run and the manager, timer manager, id and config file to be set.
     */
    public final void register() {
        this.registerDictionary();
        this.registerSchedule();
    }

    /**
     * Synchronized on this loader so two calls do not interleave building and swapping; the new
     * dictionary replaces the one under the same id.
     */
    private synchronized void registerDictionary() {
        LogUtil.log(LogUtil.STATUS, "사전 정보를 읽어 등록합니다.");
        dict = this.makeDictionary();
        dict.setDictionaryLoader(this);
        dictMgr.addDictionary(dict);
    }

    public void registerSchedule() {
        LogUtil.log(LogUtil.STATUS, "예약 정보를 읽어 등록을 진행합니다.");
        // Without a schedule nothing is added to the timer; only a line naming the config file is
        // logged.
        if(this.scheduleConfig == null) {
            StringBuilder buff = new StringBuilder();
            buff.append("일정 정보가 등록되어 있지 않습니다!:")
                .append(this.configFile.getAbsolutePath());
            LogUtil.log(LogUtil.STATUS, buff.toString());
        }
        else {
            // The task calls reload on each run and is registered under this dictionary's id.
            TimerTask task = new DictionaryReloadTimerTask(this);
            this.timerTaskMgr.addTask(dictId, task, this.scheduleConfig);
        }
    }

    public abstract Dictionary makeDictionary();

    public void reload() {
        LogUtil.log(LogUtil.STATUS, "사전 설정 파일을 읽어 다시 등록합니다.");
        // Kept to compare with the schedule read back from the file.
        ScheduleConfig prevConfig = this.scheduleConfig;
        // If this throws, the exception leaves before registerDictionary, so the manager keeps the
        // old dictionary, though fields already reassigned during loading stay changed.
        this.loadConfig();
        this.registerDictionary();
        // The schedule was removed from the file, so the task under this id is cancelled.
        if(prevConfig != null && this.scheduleConfig == null) {
            this.timerTaskMgr.cancel(dictId);
        }
        if(this.scheduleConfig != null) {
            // Uses ScheduleConfig.equals: an unchanged schedule keeps the running task, while a
            // new or changed one is added again under the same id.
            if(!this.scheduleConfig.equals(prevConfig)) {
                this.registerSchedule();
            }
        }
    }

    public void refresh() {
        // Rebuilds from the config loaded earlier without rereading the file or touching the
        // schedule.
        this.registerDictionary();
    }

    public boolean availbleSmartLink() {
        return useSmartLink;
    }

}
