/*
 * Maps a postal address to XML, and each field becomes one child element, written in propOrder
 * sequence whatever order the setters run in. Every field starts null, so an address built with
 * only some setters carries only those elements.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Postal address of a party: address type, street, number, postal code, town, province and
 * country; every element is optional and a null one is left out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIPostalAddress6", propOrder = {
    "adrTp",
    "strtNm",
    "bldgNb",
    "pstCd",
    "twnNm",
    "ctrySubDvsn",
    "ctry"
})
public class CBIPostalAddress6 {

    // The enum is written as its constant's name, typed as a schema string; for example,
    // AddressType2Code.ADDR becomes ADDR.
    @XmlElement(name = "AdrTp")
    @XmlSchemaType(name = "string")
    protected AddressType2Code adrTp;
    @XmlElement(name = "StrtNm")
    protected String strtNm;
    @XmlElement(name = "BldgNb")
    protected String bldgNb;
    @XmlElement(name = "PstCd")
    protected String pstCd;
    @XmlElement(name = "TwnNm")
    protected String twnNm;
    // Country subdivision, for example a province code, placed between the town and the country in
    // the output.
    @XmlElement(name = "CtrySubDvsn")
    protected String ctrySubDvsn;
    // The country code is plain text and is not checked here against any code list.
    @XmlElement(name = "Ctry")
    protected String ctry;

    public AddressType2Code getAdrTp() {
        return adrTp;
    }

    public void setAdrTp(AddressType2Code value) {
        this.adrTp = value;
    }

    public String getStrtNm() {
        return strtNm;
    }

    public void setStrtNm(String value) {
        this.strtNm = value;
    }

    public String getBldgNb() {
        return bldgNb;
    }

    public void setBldgNb(String value) {
        this.bldgNb = value;
    }

    public String getPstCd() {
        return pstCd;
    }

    public void setPstCd(String value) {
        this.pstCd = value;
    }

    public String getTwnNm() {
        return twnNm;
    }

    public void setTwnNm(String value) {
        this.twnNm = value;
    }

    public String getCtrySubDvsn() {
        return ctrySubDvsn;
    }

    public void setCtrySubDvsn(String value) {
        this.ctrySubDvsn = value;
    }

    public String getCtry() {
        return ctry;
    }

    public void setCtry(String value) {
        this.ctry = value;
    }

}
