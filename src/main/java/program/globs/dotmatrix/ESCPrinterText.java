/*
 * Builds a string of ESC/P printer commands that a caller sends to a dot-matrix printer.
 * initialize must be called first because it creates the buffer and appends a reset; each later
 * method appends its command bytes in call order, and getCommand returns everything gathered so
 * far. close appends a second reset. Distances given in centimetres are converted to printer units
 * through inches, and set24PinMode changes only the vertical unit size.
 */
package program.globs.dotmatrix;

public class ESCPrinterText {

/**
 * Chooses 180 (true) or 216 (false) units per inch in advanceVertical.
 */
private boolean escp24pin;

/**
 * Stays null until initialize runs, so any append before that throws NullPointerException.
 */
private StringBuffer commands=null;

private static final char NUL = 0x00;
private static final char ESC = 0x1B;
private static final char AT = 0x40;
private static final char LF = 0x0A;
private static final char PARENTHESIS_LEFT = 0x28;
private static final char BACKSLASH = 0x5C;
private static final char CR = 0x0D;
private static final char TAB = 0x09;
private static final char FF = 0x0C;
private static final char SI = 0x0F;
private static final char DC2 = 0x12;
private static final char INTCHSP = 0x20;
private static final char $ = 0x24;
private static final char UNDERLINE = 0x2D;
private static final char ITALIC_ON = 0x34;
private static final char ITALIC_OFF = 0x35;
private static final char C = 0x43;
private static final char E = 0x45;
private static final char F = 0x46;
private static final char J = 0x4A;
private static final char M = 0x4D;
private static final char P = 0x50;
private static final char Q = 0x51;
private static final char a = 0x61;
private static final char g = 0x67;
private static final char l = 0x6C;
private static final char p = 0x70;
private static final char t = 0x74;
private static final char x = 0x78;

private static final char ARGUMENT_0 = 0x00;
private static final char ARGUMENT_1 = 0x01;
private static final char ARGUMENT_2 = 0x02;
private static final char ARGUMENT_3 = 0x03;
private static final char ARGUMENT_4 = 0x04;
private static final char ARGUMENT_5 = 0x05;
private static final char ARGUMENT_6 = 0x06;
private static final char ARGUMENT_7 = 0x07;
private static final char ARGUMENT_25 = 0x19;

/**
 * Units per inch for the vertical advance, one value per printer type.
 */
private static int MAX_ADVANCE_9PIN = 216;
private static int MAX_ADVANCE_24PIN = 180;

/**
 * Largest step a single ESC J is given here, so longer advances are split into several commands.
 */
private static int MAX_UNITS = 127;

private static final float CM_PER_INCH = 2.54f;

public static final char TABLE_0 = 0;
public static final char TABLE_1 = 1;

public static final char ITALIC = 0;
public static final char USA = 1;
public static final char BRAZIL = 25;

/**
 * Calling this again discards any commands gathered so far.
 */
public boolean initialize() {
    commands = new StringBuffer();
    resetSettings();
    return true;
}

public void close() {
    resetSettings();
}

public String getCommand() {
    return commands.toString();
}

public void resetSettings() {
    commands.append(ESC);
    commands.append(AT);
}

public void set24PinMode(boolean active) {
        escp24pin = active;
}

public void select10CPI() {
    commands.append(ESC);
    commands.append(P);
}


public void select12CPI() {
    commands.append(ESC);
    commands.append(M);
}


public void select15CPI() {
    commands.append(ESC);
    commands.append(g);
}


public void selectCondensed(boolean active) {
    if (active)
            commands.append(SI);
    else
            commands.append(DC2);
}

public void selectDraftPrinting() {
    commands.append(ESC);
    commands.append(x);
    commands.append('0');
}

public void selectLQPrinting() {
    commands.append(ESC);
    commands.append(x);
    commands.append('1');
}

/**
 * Appends ESC ( t with a 3-byte argument that assigns charset1 and charset2 to the given table,
 * then ESC t to make that table active.
 */
public void setCharacterSet(char table, char charset1, char charset2) {
    commands.append(ESC);
    commands.append(PARENTHESIS_LEFT);
    commands.append(t);
    commands.append(ARGUMENT_3);
    commands.append(ARGUMENT_0);
    commands.append(table);
    commands.append(charset1);
    commands.append(charset2);
    commands.append(ESC);
    commands.append(t);
    commands.append(table);
}

public void lineFeed() {
    commands.append(CR);
    commands.append(LF);
}

public void formFeed() {
    commands.append(CR);
    commands.append(FF);
}

public void setBold(boolean active) {
    commands.append(ESC);
    if (active)
            commands.append(E);
    else
            commands.append(F);
}

public void setItalic(boolean active) {
    commands.append(ESC);
    if (active)
            commands.append(ITALIC_ON);
    else
            commands.append(ITALIC_OFF);
}

public void setUnderline(boolean active) {
    commands.append(ESC);
    commands.append(UNDERLINE);
    if (active)
            commands.append('1');
    else
            commands.append('0');
}

/**
 * The int is cast straight to a char, so only values that fit one byte give one byte of output.
 */
public void setIntercharspace(int space) {
    commands.append(ESC);
    commands.append(INTCHSP);
    commands.append((char) (space));
}

public void proportionalMode(boolean proportional) {
    commands.append(ESC);
    commands.append(p);
    if (proportional)
            commands.append('1');
    else
            commands.append('0');
}

public void setJustification(int opt) {
    commands.append(ESC);
    commands.append(a);
    if (opt == 0)
            commands.append('0');
    else if (opt == 1)
            commands.append('1');
    else if (opt == 2)
            commands.append('2');
}

/**
 * Centimetres are turned into inches and then into whole units, truncating any fraction; for
 * example 2.54 cm on a 9-pin printer gives 216 units.
 */
public void advanceVertical(float centimeters) {
    int units;
    float inches=centimeters/CM_PER_INCH;

    units=(int) ((inches) *
    (escp24pin ? MAX_ADVANCE_24PIN : MAX_ADVANCE_9PIN));

    // Each step advances by at most 127 units, so 216 units become ESC J 127 and then ESC J 89;
    // zero or negative distances append nothing.
    while (units > 0) {
        char n;
        if (units > MAX_UNITS)
            n = (char) MAX_UNITS;
        else
            n = (char) units;

        commands.append(ESC);
        commands.append(J);
        commands.append(n);

        units -= MAX_UNITS;
    }
}

/**
 * Relative move in 1/120-inch units, sent as a low byte and a high byte; 5.08 cm is 2 inches, or
 * 240 units, which gives low 240 and high 0.
 */
public void advanceHorizontal(float centimeters) {

    float inches=centimeters/CM_PER_INCH;
    int units_low=((int)(inches*120))%256;
    int units_high=((int)(inches*120))/256;

    commands.append(ESC);
    commands.append(BACKSLASH);
    commands.append((char)units_low);
    commands.append((char)units_high);
}

/**
 * Absolute position in 1/60-inch units as low and high bytes; 12.7 cm is 5 inches, or 300 units,
 * which gives low 44 and high 1.
 */
public void setAbsoluteHorizontalPosition(float centimeters) {

    float inches=centimeters/CM_PER_INCH;
    int units_low=((int)(inches*60))%256;
    int units_high=((int)(inches*60))/256;

    commands.append(ESC);
    commands.append($);
    commands.append((char)units_low);
    commands.append((char)units_high);
}

public void horizontalTab(int tabs) {
    for (int i=0; i<tabs; i++) {
        commands.append(TAB);
    }
}

/**
 * ESC l sets the left margin and ESC Q sets the right margin, each given in columns and cast to
 * one char.
 */
public void setMargins(int columnsLeft, int columnsRight) {
    commands.append(ESC);
    commands.append(l);
    commands.append((char) columnsLeft);

    commands.append(ESC);
    commands.append(Q);
    commands.append((char) columnsRight);
}

/**
 * The inches value is cast to char, so fractions are dropped: 11.7 sends 11.
 */
public void setPageLength(float inches) {
    commands.append(ESC);
    commands.append(C);
    commands.append(ARGUMENT_0);
    commands.append((char)inches);
}

public void print(String text) {
    commands.append(text);
}

}
