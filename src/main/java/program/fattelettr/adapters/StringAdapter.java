package program.fattelettr.adapters;

import javax.xml.bind.annotation.adapters.XmlAdapter;

// Testi dei tracciati XML: spazi iniziali e finali tolti, un testo vuoto diventa elemento assente
public class StringAdapter extends XmlAdapter<String, String> {

	@Override
	public String unmarshal(String v) {
		if (v == null) return null;
		String s = v.trim();
		return s.isEmpty() ? null : s;
	}

	@Override
	public String marshal(String v) {
		// Writing applies the same trim, so a text of only blanks is written as no element.
		return unmarshal(v);
	}
}
