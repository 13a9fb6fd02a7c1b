package app.nornedex;

/**
 * DB constants.
 */
public class DbConstants {

    /**
     * Name of the DB provider.
     */
    public static final String PROVIDER_NAME = "SDCardDBProvider";

    /**
     * FEATURE_DB_NAME is the name NorneDexDB registers and later looks up.
     */
    public interface DbNames {

        String UNIFIED_REPORT_DB_NAME = "UnifiedReportDB";
        String FEATURE_DB_NAME = "FeatureDB";

    }

}
