/**
 * With elementFormDefault QUALIFIED, an element lacking its own namespace takes its class's type
 * namespace, so Frontespizio under ComunicazioneIVPType lands in the ivp one; the XmlNs entries
 * fix marshalling prefixes.
 */
@XmlSchema(elementFormDefault = XmlNsForm.QUALIFIED, xmlns = {@XmlNs(prefix = "tm", namespaceURI = "urn:www.agenziaentrate.gov.it:specificheTecniche:telent:v1"),
        @XmlNs(prefix = "cm", namespaceURI = "urn:www.agenziaentrate.gov.it:specificheTecniche:common"),
        @XmlNs(prefix = "sc", namespaceURI = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:common"),
        @XmlNs(prefix = "iv", namespaceURI = "urn:www.agenziaentrate.gov.it:specificheTecniche:sco:ivp")})
package program.contabilitue0.ivp.classi.IVP18;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
