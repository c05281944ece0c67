/*
 * Rounds amounts to two decimals only when writing XML; amounts read from XML pass through with
 * whatever scale they had.
 */
package program.fattelettr.adapters;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.xml.bind.annotation.adapters.XmlAdapter;

// Importi dei tracciati XML con due decimali (arrotondamento commerciale)
public class BigDecimal2Adapter extends XmlAdapter<BigDecimal, BigDecimal> {

	@Override
	public BigDecimal unmarshal(BigDecimal v) {
		return v;
	}

	@Override
	public BigDecimal marshal(BigDecimal v) {
		if (v == null) return null;
		// HALF_UP rounds ties away from zero, so 12.345 becomes 12.35, -1.005 becomes -1.01 and 7
		// becomes 7.00.
		return v.setScale(2, RoundingMode.HALF_UP);
	}
}
