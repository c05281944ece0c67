/*
 * JAXB enumeration whose constants are the allowed two-letter codes of the ProvincieItaliane
 * schema type in the common namespace. Marshalling writes name() and unmarshalling resolves by
 * that same name, so renaming or removing a constant changes which XML values are accepted.
 */
package program.contabilitue0.ivp.classi.IVP18;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Costante per le province italiane
 * 
 */
@XmlType(name = "ProvincieItaliane", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:common")
@XmlEnum
public enum ProvincieItaliane {

    /**
     * Declaration order sets ordinal(), so inserting a constant shifts the ordinal of every later
     * one.
     */
    AG,
    AL,
    AN,
    AO,
    AP,
    AQ,
    AR,
    AT,
    AV,
    BA,
    BG,
    BI,
    BL,
    BN,
    BO,
    BR,
    BS,
    BT,
    BZ,
    CA,
    CB,
    CE,
    CH,
    CI,
    CL,
    CN,
    CO,
    CR,
    CS,
    CT,
    CZ,
    EN,
    FC,
    FE,
    FG,
    FI,
    FM,
    FR,
    GE,
    GO,
    GR,
    IM,
    IS,
    KR,
    LC,
    LE,
    LI,
    LO,
    LT,
    LU,
    MB,
    MC,
    ME,
    MI,
    MN,
    MO,
    MS,
    MT,
    NA,
    NO,
    NU,
    OG,
    OR,
    OT,
    PA,
    PC,
    PD,
    PE,
    PG,
    PI,
    PN,
    PO,
    PR,
    PT,
    PU,
    PV,
    PZ,
    RA,
    RC,
    RE,
    RG,
    RI,
    RM,
    RN,
    RO,
    SA,
    SI,
    SO,
    SP,
    SR,
    SS,
    SV,
    TA,
    TE,
    TN,
    TO,
    TP,
    TR,
    TS,
    TV,
    UD,
    VA,
    VB,
    VC,
    VE,
    VI,
    VR,
    VS,
    VT,
    VV;

    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for any code not listed, including lowercase forms such as
     * "ag".
     */
    public static ProvincieItaliane fromValue(String v) {
        return valueOf(v);
    }

}
