/**
 * Binds every class here to the CBIPaymentRequest namespace, with local elements qualified.
 */
@XmlSchema(namespace = "urn:CBI:xsd:CBIPaymentRequest.00.04.00", elementFormDefault = XmlNsForm.QUALIFIED)
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
