/*
 * Holds fixed Italian display labels for item lists, plus two three-letter type codes. Every
 * member is public and static, and none is final, so any class can read the tables and could also
 * reassign or change them.
 */
package program.commzinc.globs;

public class GlobsCmz {
  // Tipo Preventivo/Ordine Lavorazione
  public static String TYPEPRO_RAL="RAL";
  public static String TYPEPRO_PEZ="PEZ";
  // cmzimgdoc
  public static String[] CMZIMGDOC_TYPEOPER_ITEMS={
    "Operazione generica",
    "Lavorazione",
    "Legatura",
    "Slegatura",
    "Non conformità"
  };
  // cmzlav 
  public static String[] CMZLAV_TYPELAV_ITEMS={
    "Sabbiatura",
    "Verniciatura",
    "Zincatura"
  };
  /**
   * Each table whose name ends in 2 repeats the choices of its plain counterpart, sometimes in
   * plural wording, after a catch-all first entry such as "Tutte". A choice's position here is
   * therefore one higher: "Verniciatura" is index 1 in the plain table and index 2 in this one.
   */
  public static String[] CMZLAV_TYPELAV2_ITEMS={
    "Tutte",
    "Sabbiatura",
    "Verniciatura",
    "Zincatura"
  };
  // cmztes (Preventivi)
  public static String[] CMZTES_STATO_ITEMS={
    "Non iniziata",
    "In lavorazione",
    "Lav. Conclusa",
    "Consegnata"
  };
  public static String[] CMZTES_STATO2_ITEMS={
    "Tutte",
    "Non iniziate",
    "In lavorazione",
    "Concluse",
    "Consegnate"
  };
  public static String[] CMZTES_GIROTYPE_ITEMS={
    "Giro Normale",
    "Giro Ferrosud"
  };
  public static String[] CMZTES_GIROTYPE2_ITEMS={
    "Tutti",
    "Giro Normale",
    "Giro Ferrosud"
  };
  /**
   * This table also opens with the catch-all "Tutte", although it has no plain counterpart.
   */
  public static String[] CMZTES_FLAGPRIGIORN_ITEMS={
    "Tutte",
    "Priorità in Giornata",
    "Senza priorità"
  };
  public static String[] CMZTES_PAGAMENTO_ITEMS={
    "No",
    "Assegno",
    "Assegno Datato",
    "Bancomat",
    "Contanti",
    "Paga Prox Fattura",
    "Bonifico"
  };
  // cmzmov (Movimenti/Carico Scarico) 
  public static String[] CMZMOV_STATOLAV_ITEMS={
    "Non iniziata",
    "In lavorazione",
    "Lav. Conclusa"
  }; 
  public static String[] CMZMOV_STATOLAV2_ITEMS={
    "Tutte",
    "Non iniziate",
    "In lavorazione",
    "Lav. Concluse"
  }; 
}
