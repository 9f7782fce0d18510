package com.syrovia.in2.serveragent.common;

import java.io.File;

public class ServerAgentConstant {

    /**
     * Read once when the class loads. If IN2_HOME is unset, HOME_DIR is null and new File(null)
     * throws NullPointerException. That fails initialization of this class.
     */
    public static final String HOME_DIR = System.getProperty("IN2_HOME");

    public static final File HOME_DIR_FILE = new File(HOME_DIR);

    /**
     * Holder of constants only; no instances.
     */
    private ServerAgentConstant() {
    }

    /**
     * Function identifiers compared as exact strings. The mixed capitalization, such as "TailLog"
     * next to "fileDownload", is part of each value.
     */
    public static class FunctionName {

        public static final String TAIL_LOG = "TailLog"; // Log Tail function

        public static final String FILE_DOWNLOAD = "fileDownload"; // File download function

        public static final String FILE_UPLOAD = "fileUpload"; // File upload function

        public static final String JAVA_PROPERTY = "javaProperty"; // Java properties

        public static final String INDEX_SNAPSHOT_DAYS = "indexSnapshotDays"; // indexSnapshot function

        public static final String INDEX_SNAPSHOT_INFO = "indexSnapshotInfo"; // indexSnapshot function

        public static final String TERM_EXTRACT = "TermExtract"; // TermExtract test function

        public static final String SYSTEM_STATUS = "SystemStatus"; // System status check function

        public static final String FILE_DELETE = "fileDelete"; // File delete function

        public static final String MAKE_DIRECTORY = "makeDirectory"; // Make new directory function

    }

    public static class FileType {

        public static final String DIRECTORY = "Directory"; // Directory type

        public static final String FILE = "File"; // File type

        public static final String UNKNOWN = "Unknown"; // Unknown file type

    }

}
