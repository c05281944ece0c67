// Tracciato fattura elettronica versione 1.2: solo l'elemento radice è nel namespace (elementi figli non qualificati)
@XmlSchema(namespace = "http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2", xmlns = {
        @XmlNs(prefix = "p", namespaceURI = "http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2"),
        @XmlNs(prefix = "xsi", namespaceURI = "http://www.w3.org/2001/XMLSchema-instance")})
package program.fattelettr.classi.fattura;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlSchema;
