/*
 * Structured regulatory detail: a required code string, an optional amount and optional free-text
 * information, written in propOrder order.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIStructuredRegulatoryReporting1", propOrder = {
    "cd",
    "amt",
    "inf"
})
public class CBIStructuredRegulatoryReporting1 {

    // A plain String rather than an enum, so any code text is accepted and passed through
    // unchanged.
    @XmlElement(name = "Cd", required = true)
    protected String cd;
    // When it is left null, the Amt element is not written.
    @XmlElement(name = "Amt")
    protected ActiveOrHistoricCurrencyAndAmount amt;
    // Free text, optional like Amt, and stored without any length or format check.
    @XmlElement(name = "Inf")
    protected String inf;

    public String getCd() {
        return cd;
    }

    
	public void setCd(String value) {
        this.cd = value;
    }

    
	public ActiveOrHistoricCurrencyAndAmount getAmt() {
        return amt;
    }

    
	public void setAmt(ActiveOrHistoricCurrencyAndAmount value) {
        this.amt = value;
    }

    
	public String getInf() {
        return inf;
    }

    
	public void setInf(String value) {
        this.inf = value;
    }

}
