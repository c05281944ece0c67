/*
 * Remittance location block with three optional elements written in propOrder order: an
 * identifier, a method code and a free-text electronic address. Any element left null is not
 * written, so each one can be set independently of the others.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIRemittanceLocation1", propOrder = {
    "rmtId",
    "rmtLctnMtd",
    "rmtLctnElctrncAdr"
})
public class CBIRemittanceLocation1 {

    @XmlElement(name = "RmtId")
    protected String rmtId;
    // Stored as the enum and written as the constant's name because of the string schema type.
    @XmlElement(name = "RmtLctnMtd")
    @XmlSchemaType(name = "string")
    protected CBIRemittanceLocationMethod1Code rmtLctnMtd;
    // A plain String, so nothing here checks that the address matches the method chosen in
    // rmtLctnMtd.
    @XmlElement(name = "RmtLctnElctrncAdr")
    protected String rmtLctnElctrncAdr;

    public String getRmtId() {
        return rmtId;
    }

   
	public void setRmtId(String value) {
        this.rmtId = value;
    }

    
	public CBIRemittanceLocationMethod1Code getRmtLctnMtd() {
        return rmtLctnMtd;
    }

    
	public void setRmtLctnMtd(CBIRemittanceLocationMethod1Code value) {
        this.rmtLctnMtd = value;
    }

 
	public String getRmtLctnElctrncAdr() {
        return rmtLctnElctrncAdr;
    }

   
	public void setRmtLctnElctrncAdr(String value) {
        this.rmtLctnElctrncAdr = value;
    }

}
