package ucd.pacc.model;

/**
 * A final status for steps and processes.
 */
public enum FinalStatus implements ModelValueEnum {
    SUCCESS {
        @Override
        public String getPacKeyword() {
            // Lowercase keyword for .pac files; the JSON keyword below is uppercase.
            return "success";
        }
        @Override
        public String getJsonKeyword() {
            return "SUCCESS";
        }
    },
    FAILURE {
        @Override
        public String getPacKeyword() {
            return "failure";
        }
        @Override
        public String getJsonKeyword() {
            return "FAILURE";
        }
    };
    
    /**
     * Get the the FinalStatus with the specified PacKeyword.
     * @param text
     * @return
     */
    public static FinalStatus getForPacKeyword(String text) {
        // Matching is exact and case-sensitive, so "SUCCESS" is not a .pac keyword and throws
        // IllegalArgumentException.
        return ModelValueEnum.getForPacKeyword(FinalStatus.class, text);
    }
    
    /**
     * Get the the FinalStatus with the specified JsonKeyword.
     * @param text
     * @return
     */
    public static FinalStatus getForJsonKeyword(String text) {
        return ModelValueEnum.getForJsonKeyword(FinalStatus.class, text);
    }
}
