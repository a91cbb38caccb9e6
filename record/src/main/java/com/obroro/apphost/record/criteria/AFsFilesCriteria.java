package com.obroro.apphost.record.criteria;

/**
 * Default fs.files filter conditions.
 *
 */
public abstract class AFsFilesCriteria {

    /**
     * Filename equals.
     */
    public static final Integer FILENAME_EQ = 1;
    /**
     * Metadata callDate greaterThan.
     */
    public static final Integer METADATA_CDRS_CALLDATE_GT = 2;
    /**
     * Metadata callDate lessThan.
     */
    public static final Integer METADATA_CDRS_CALLDATE_LT = 3;
    /**
     * Metadata participant equals.
     */
    public static final Integer METADATA_CDRS_PARTICIPANT_EQ = 4;
    /**
     * Metadata linkedID equals.
     */
    public static final Integer METADATA_CDRS_LINKEDID_EQ = 5;
    /**
     * Metadata tag included.
     */
    public static final Integer METADATA_CDRS_TAGS_IN = 6;
    /**
     * Metadata types included.
     */
    public static final Integer METADATA_CDRS_TYPES_IN = 7;
    /**
     * Metadata tracked equals.
     */
    public static final Integer METADATA_CDRS_TRACKED_EQ = 8;

}
