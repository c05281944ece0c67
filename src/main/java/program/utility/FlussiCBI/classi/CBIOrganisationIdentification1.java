/*
 * Holds a repeating Othr element as a lazily created list. There is no setter: callers add entries
 * to the list returned by getOthr, and JAXB fills the field directly on unmarshal.
 */
package program.utility.FlussiCBI.classi;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CBIOrganisationIdentification1", propOrder = {
    "othr"
})
public class CBIOrganisationIdentification1 {

    @XmlElement(name = "Othr", required = true)
    protected List<CBIGenericIdentification1> othr;

    // Creates an empty ArrayList on first call and then returns the same live list each time. An
    // empty list marshals no Othr elements.
    public List<CBIGenericIdentification1> getOthr() {
        if (othr == null) {
            othr = new ArrayList<>();
        }
        return this.othr;
    }

}
