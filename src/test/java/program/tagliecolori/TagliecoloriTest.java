package program.tagliecolori;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.cespiti.Form;
import program.globs.Application;
import program.vari.Main;

/** The colour groups (tag0200): two groups typed with their colours; a colour typed twice is refused. */
class TagliecoloriTest {

	@AfterAll
	static void close() throws Exception {
		Form.closeAll();
		Form.sql("DELETE FROM colgrp WHERE colgrp_code IN ('TGC1', 'TGC2')");
		Form.sql("DELETE FROM azienda.lockrec WHERE lockrec_applic = 'tag0200'");
	}

	@Test
	void colourGroupsAreSaved() throws Exception {
		Fixture.behindLicence();
		Form.sql("DELETE FROM colgrp WHERE colgrp_code IN ('TGC1', 'TGC2')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("tag0200");
		Form.nuovo(app, "colgrp_code", "TGC1");
		Form.set(app, "colgrp_descript", "Colori base", "colgrp_codecol_1", "BIA", "colgrp_codecol_2", "BIA");
		assertEquals("Il codice colore risulta già inserito in un altro campo!", Form.salva(app));
		Fixture.answer(null);
		Form.set(app, "colgrp_codecol_2", "NER", "colgrp_codecol_3", "ROS");
		assertNull(Form.salva(app));
		Form.nuovo(app, "colgrp_code", "TGC2");
		Form.set(app, "colgrp_descript", "Colori pastello", "colgrp_codecol_1", "AZZ");
		assertNull(Form.salva(app));
		Form.shot("tag0200");
		List<Map<String, String>> rows = Form.rows("SELECT * FROM colgrp WHERE colgrp_code IN ('TGC1', 'TGC2') ORDER BY colgrp_code");
		assertEquals(2, rows.size());
		assertEquals("NER", rows.get(0).get("colgrp_codecol_2"));
		assertEquals("ROS", rows.get(0).get("colgrp_codecol_3"));
		assertEquals("AZZ", rows.get(1).get("colgrp_codecol_1"));
	}
}
