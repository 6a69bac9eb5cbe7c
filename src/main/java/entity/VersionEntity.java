package entity;

/**
 * Data version per code (table Versione).
 */
public class VersionEntity {
    public String code;
    public String version;
}
