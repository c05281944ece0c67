package program.magazzino;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import javax.swing.JButton;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Lis_Form;
import program.globs.MyClassLoader;

@SuppressWarnings("serial")
public class lis0550 extends Application {
	/**
	 * Name this program passes to the toolbar when a button other than the extended-program button
	 * is pressed.
	 */
	private String progname = "lis0550";
	public Connection conn = null;
	/**
	 * Selects which program opens for the clifor range fields; it stays null unless set elsewhere,
	 * and then those fields open nothing.
	 */
	private Integer TESDOC_TYPE=null;
	public Lis_Form baseform = null;

	/*
	 * Toolbar listener: the extended program button opens the program linked
	 * to the field that has focus; any other button is passed to the toolbar.
	 */
	private class TBListener implements ActionListener {

		public void actionPerformed(ActionEvent ev) {
			// Identity comparison: only the toolbar's extended-program button takes this branch;
			// every other toolbar button goes to esegui below.
			if (ev.getSource() == baseform.getToolBar().btntb_progext) {
				//Apro il programma collegato al campo che ha il focus
				if (getCompFocus() == txt_vett.get("codepro_iniz")) {
					MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
				} else {
					if (getCompFocus() == txt_vett.get("codepro_fine")) {
						MyClassLoader.execPrg(context, "ges0400", "", Gest_Lancio.VISMODE_DLG);
					} else {
						if (getCompFocus() == txt_vett.get("doccodeiniz")) {
							MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
						} else {
							if (getCompFocus() == txt_vett.get("doccodefine")) {
								MyClassLoader.execPrg(context, "ges2260", "", Gest_Lancio.VISMODE_DLG);
							} else {
								if (getCompFocus() == txt_vett.get("clifor_iniz")) {
									// The program opened for the customer/supplier range depends
									// on TESDOC_TYPE: 0 opens ges0200, 1 opens ges0300. A null or
									// any other value opens nothing, yet focus is still requested
									// again below.
									if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
										MyClassLoader.execPrg(context, "ges0200", "", Gest_Lancio.VISMODE_DLG);
									} else {
										if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
											MyClassLoader.execPrg(context, "ges0300", "",
													Gest_Lancio.VISMODE_DLG);
										}
									}
								} else {
									if (getCompFocus() == txt_vett.get("clifor_fine")) {
										if (TESDOC_TYPE != null && TESDOC_TYPE.equals(0)) {
											MyClassLoader.execPrg(context, "ges0200", "",
													Gest_Lancio.VISMODE_DLG);
										} else {
											if (TESDOC_TYPE != null && TESDOC_TYPE.equals(1)) {
												MyClassLoader.execPrg(context, "ges0300", "",
														Gest_Lancio.VISMODE_DLG);
											}
										}
									} else {
										if (getCompFocus() == txt_vett.get("listinven_code")) {
											MyClassLoader.execPrg(context, "ges5500", "", Gest_Lancio.VISMODE_DLG);
										} else {
											if (getCompFocus() == txt_vett.get("listinacq_code")) {
												MyClassLoader.execPrg(context, "ges5500", "",
														Gest_Lancio.VISMODE_DLG);
											} else {
												if (getCompFocus() == txt_vett.get("catpro_1_iniz")) {
													MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
												} else {
													if (getCompFocus() == txt_vett.get("catpro_1_fine")) {
														MyClassLoader.execPrg(context, "ges2400", "", Gest_Lancio.VISMODE_DLG);
													} else {
														if (getCompFocus() == txt_vett.get("catpro_2_iniz")) {
															MyClassLoader.execPrg(context, "ges2400", "",
																	Gest_Lancio.VISMODE_DLG);
														} else {
															if (getCompFocus() == txt_vett.get("catpro_2_fine")) {
																MyClassLoader.execPrg(context, "ges2400", "",
																		Gest_Lancio.VISMODE_DLG);
															} else {
																if (getCompFocus() == txt_vett.get("catpro_3_iniz")) {
																	MyClassLoader.execPrg(context, "ges2400", "",
																			Gest_Lancio.VISMODE_DLG);
																} else {
																	if (getCompFocus() == txt_vett.get("catpro_3_fine")) {
																		MyClassLoader.execPrg(context, "ges2400", "",
																				Gest_Lancio.VISMODE_DLG);
																	} else {
																		if (getCompFocus() == txt_vett.get("gruppo_pro_iniz")) {
																			MyClassLoader.execPrg(context, "ges2460", "",
																					Gest_Lancio.VISMODE_DLG);
																		} else {
																			if (getCompFocus() == txt_vett.get("gruppo_pro_fine")) {
																				MyClassLoader.execPrg(context, "ges2460", "",
																						Gest_Lancio.VISMODE_DLG);
																			} else {
																				// Both fornabit range pairs open ges0300, the same
																				// program used for the clifor range when TESDOC_TYPE
																				// is 1.
																				if (getCompFocus() == txt_vett.get("fornabit_1_iniz")) {
																					MyClassLoader.execPrg(context, "ges0300", "",
																							Gest_Lancio.VISMODE_DLG);
																				} else {
																					if (getCompFocus() == txt_vett.get("fornabit_1_fine")) {
																								MyClassLoader.execPrg(context, "ges0300", "",Gest_Lancio.VISMODE_DLG);
																					} else {
																						if (getCompFocus() == txt_vett.get("fornabit_2_iniz")) {
																							MyClassLoader.execPrg(context, "ges0300", "",
																									Gest_Lancio.VISMODE_DLG);
																						} else {
																							if (getCompFocus() == txt_vett.get("fornabit_2_fine")) {
																										MyClassLoader.execPrg(context, "ges0300", "",Gest_Lancio.VISMODE_DLG);
																							} else {
																								if (getCompFocus() == txt_vett.get("sconto_pro_iniz")) {
																									MyClassLoader.execPrg(context, "ges2900", "",
																											Gest_Lancio.VISMODE_DLG);
																								} else {
																									if (getCompFocus() == txt_vett.get("sconto_pro_fine")) {
																										MyClassLoader.execPrg(context, "ges2900", "",
																												Gest_Lancio.VISMODE_DLG);
																									} else {
																										if (getCompFocus() == txt_vett.get("provv_pro_iniz")) {
																											MyClassLoader.execPrg(context, "ges2800", "",
																													Gest_Lancio.VISMODE_DLG);
																										} else {
																											if (getCompFocus() == txt_vett.get("provv_pro_fine")) {
																												MyClassLoader.execPrg(context, "ges2800", "",
																														Gest_Lancio.VISMODE_DLG);
																											} else {
																												if (getCompFocus() == txt_vett.get("codiva_pro_iniz")) {
																													MyClassLoader.execPrg(context, "ges2600", "",
																															Gest_Lancio.VISMODE_DLG);
																												} else {
																													if (getCompFocus() == txt_vett.get("codiva_pro_fine")) {
																														MyClassLoader.execPrg(context, "ges2600", "",
																																Gest_Lancio.VISMODE_DLG);
																													} else {
																														// Marca, modello, taglia and colore are checked only
																														// through their "_iniz" field; focus on any other
																														// field falls through all tests and opens nothing.
																														if (getCompFocus() == txt_vett.get("marca_pro_iniz")) {
																															MyClassLoader.execPrg(context, "ges2480", "",
																																	Gest_Lancio.VISMODE_DLG);
																														} else {
																															if (getCompFocus() == txt_vett.get("modello_pro_iniz")) {
																																MyClassLoader.execPrg(context, "ges2490", "",
																																		Gest_Lancio.VISMODE_DLG);
																															} else {
																																if (getCompFocus() == txt_vett.get("taglia_pro_iniz")) {
																																	MyClassLoader.execPrg(context, "tag0100", "",
																																			Gest_Lancio.VISMODE_DLG);
																																} else {
																																	if (getCompFocus() == txt_vett.get("colore_pro_iniz")) {
																																		MyClassLoader.execPrg(context, "tag0200", "",
																																				Gest_Lancio.VISMODE_DLG);
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}

				// Runs after every branch, including when no program was opened, to give focus
				// back to the field that was active. If getCompFocus() returns null here, this
				// throws a NullPointerException.
				getCompFocus().requestFocusInWindow();
			} else {
				// The cast assumes every event reaching this listener comes from a JButton; any
				// other source throws ClassCastException. progname identifies this program to the
				// toolbar handler.
				baseform.getToolBar().esegui(context, conn, (JButton) ev.getSource(), progname);
			}
		}
	}

}
