/*
 * Two tests, one for each group table. tag0100 types size group TGT1 with its sizes after a first
 * save without the code, types TGT2, changes TGT1 and deletes TGT2. The database must then hold
 * TGT1 alone, with its four sizes in order, and mag1400's size field must show TGT1's description.
 * tag0200 saves colour groups TGC1 and TGC2 after one save is refused because a colour code is
 * repeated. Each test deletes its own codes first, and all of them are deleted again after the
 * windows close.
 */
package program.tagliecolori;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Registry;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyLabel;
import program.vari.Main;

/**
 * The colour groups (tag0200): two groups typed with their colours; a colour typed twice is refused.
 * The size groups (tag0100), its twin: refused without a code, two typed, changed, one deleted, then
 * typed in the size field of mag1400.
 */
class TagliecoloriTest {

	@AfterAll
	static void close() throws Exception {
		// Removes both tests' groups and the azienda.lockrec rows of the two programs once every
		// window is closed.
		Forms.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM colgrp WHERE colgrp_code IN ('TGC1', 'TGC2')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM taggrp WHERE taggrp_code IN ('TGT1', 'TGT2')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('tag0200', 'tag0100')");
	}

	@Test
	void sizeGroupsAreSavedAndUsed() throws Exception {
		Fixture.behindLicence();
		// Only this test's size codes are removed, so earlier runs do not turn the new records
		// into duplicates.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM taggrp WHERE taggrp_code IN ('TGT1', 'TGT2')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("tag0100");
		assertTrue(Forms.loaded(app), "lista caricata");
		Map<String, String> data = new LinkedHashMap<>();
		data.put("taggrp_descript", "Taglie adulto");
		data.put("taggrp_codetag_1", "S");
		data.put("taggrp_codetag_2", "M");
		data.put("taggrp_codetag_3", "L");
		// The last two arguments expect "Campo Obbligatorio" on taggrp_code before TGT1 is typed.
		// The second call passes nulls and so expects no message.
		Registry.typeNew(app, Map.of("taggrp_code", "TGT1"), "taggrp_code", data, "taggrp_code", "Campo Obbligatorio");
		Registry.typeNew(app, Map.of("taggrp_code", "TGT2"), "taggrp_code", Map.of("taggrp_descript", "Taglie bambino", "taggrp_codetag_1", "4A"), null, null);
		// Adds XL as the fourth size of TGT1.
		Registry.change(app, "taggrp_code", "TGT1", "taggrp_codetag_4", "XL");
		Forms.shot(app, "tag0100");
		Registry.delete(app, "taggrp_code", "TGT2");
		List<MyHashMap> rows = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM taggrp WHERE taggrp_code IN ('TGT1', 'TGT2')");
		// After TGT2 is deleted, one row of the two codes must remain.
		assertEquals(1, rows.size());
		assertEquals("Taglie adulto", rows.get(0).get("taggrp_descript"));
		// The four size columns are joined in order, so a size saved in the wrong position fails.
		assertEquals("S M L XL", rows.get(0).get("taggrp_codetag_1") + " " + rows.get(0).get("taggrp_codetag_2") + " " + rows.get(0).get("taggrp_codetag_3") + " " + rows.get(0).get("taggrp_codetag_4"));

		// the group typed in the size field of the stock print, which shows its description
		Application mag = Fixture.open("mag1400");
		// Typing the group code must fill the label beside the field with the group's description.
		Forms.set(mag, "taglia_pro_iniz", "TGT1");
		assertEquals("Taglie adulto", ((MyLabel) Forms.field(mag, "lbl_taglia_pro_iniz_des")).getText());
		Forms.shot("tag0100_mag1400");
	}

	@Test
	void colourGroupsAreSaved() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM colgrp WHERE colgrp_code IN ('TGC1', 'TGC2')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("tag0200");
		Forms.nuovo(app, "colgrp_code", "TGC1");
		// BIA in both the first and second colour fields must make the save fail with a message.
		Forms.set(app, "colgrp_descript", "Colori base", "colgrp_codecol_1", "BIA", "colgrp_codecol_2", "BIA");
		assertEquals("Il codice colore risulta già inserito in un altro campo!", Forms.saveMessage(app));
		// Dismisses the message so the fields can be corrected.
		Fixture.answer(null);
		// Replaces the repeated colour and adds a third. The save that follows must bring up no
		// message.
		Forms.set(app, "colgrp_codecol_2", "NER", "colgrp_codecol_3", "ROS");
		assertNull(Forms.saveMessage(app));
		Forms.nuovo(app, "colgrp_code", "TGC2");
		Forms.set(app, "colgrp_descript", "Colori pastello", "colgrp_codecol_1", "AZZ");
		assertNull(Forms.saveMessage(app));
		Forms.shot("tag0200");
		// Ordered by code, so index 0 is TGC1 and index 1 is TGC2.
		List<MyHashMap> rows = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM colgrp WHERE colgrp_code IN ('TGC1', 'TGC2') ORDER BY colgrp_code");
		assertEquals(2, rows.size());
		assertEquals("NER", rows.get(0).get("colgrp_codecol_2"));
		assertEquals("ROS", rows.get(0).get("colgrp_codecol_3"));
		assertEquals("AZZ", rows.get(1).get("colgrp_codecol_1"));
	}
}
