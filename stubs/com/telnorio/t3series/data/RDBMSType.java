// Stand-in for the maker's data library (not part of this product): database kinds, each with the kind whose queries it uses.
package com.telnorio.t3series.data;

public enum RDBMSType {
    H2, POSTGRESQL, EXCEL, EXCEL_2;

    public RDBMSType getRepresentativeType() {
        return this == EXCEL_2 ? EXCEL : this;
    }

    /** The kind named in the configuration, else the one the JDBC URL names. */
    static RDBMSType of(String name, String url) {
        for (RDBMSType type : values()) {
            if (type.name().equalsIgnoreCase(name) || url.toLowerCase().startsWith("jdbc:" + type.name().toLowerCase() + ":")) {
                return type;
            }
        }
        return H2;
    }
}
