/*
 * Shows a dialog for picking a date, a time, or both, and returns the choice as text or as a
 * Calendar. type decides which panels are visible and which pattern initialize uses to parse
 * initValue. initialize builds day, month and year choosers and an HH:mm spinner from one shared
 * calendar, then calls settaeventi to attach the listeners. A property event from any chooser
 * makes propertyChange set one field on a clone and store the clone through setCalendar, which
 * fires a "calendar" change. Ok sets okPressed and closes the dialog; Annulla and Escape close it
 * with okPressed false. The caller then reads isOkPressed and getDate or getCalendar.
 */
package program.globs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerDateModel;

import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyPanel;


public class JDateChooser extends JDialog implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;
	
	public static final int SEL_DATE = 0;
	public static final int SEL_TIME = 1;
	public static final int SEL_DATETIME = 2;
	public static final int RIGHT_SPINNER = 0;
	public static final int LEFT_SPINNER = 1;
	public static final int NO_SPINNER = 2;
	
	private String progname="JDateChooser";
	/**
	 * One of SEL_DATE, SEL_TIME or SEL_DATETIME; it also selects the parse pattern and the getDate
	 * format.
	 */
	private int type = SEL_DATE;
	protected JYearChooser yearChooser = null;
	protected JMonthChooser monthChooser = null;
	protected JDayChooser dayChooser = null;
	private JSpinner timeChooser = null;
	private MyPanel 	panel_total = null;
	private MyButton btn_conferma = null;
	private MyButton btn_annulla = null;
	/**
	 * True only when the dialog was last closed through Ok; setVisible(true) resets it.
	 */
	private boolean       		okPressed   = false;
	/**
	 * Holds the current selection. propertyChange and setDate replace it with a new object instead
	 * of modifying it.
	 */
	private Calendar calendar = null;
	private Gest_Color gc=null;

	/**
	 * Any exception from initialize is reported through Globs.gest_errore, including a
	 * ParseException from an initValue that does not match the pattern. The dialog is then left
	 * partly built.
	 */
	public JDateChooser(Frame parent, String title, boolean modal, int type, String initValue) {
		super(parent, title,modal);
		this.type=type;
		try{
			initialize(initValue);
		} catch(Exception e){
			Globs.gest_errore(this,e,true,true);
		}
	}

	public JDateChooser(Dialog parent, String title, boolean modal, int type, String initValue) {
		super(parent, title,modal);
		this.type=type;
		try{
			initialize(initValue);
		} catch(Exception e){
			Globs.gest_errore(this,e,true,true);
		}
	}

	/**
	 * initialize calls this as its last step; calling it again would register every listener a
	 * second time.
	 */
	public void settaeventi() {
		
		// Per chiusura con Escape
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		InputMap inputMap = this.rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		// Escape only disposes the dialog and leaves okPressed unchanged, so the caller sees it as
		// a cancel.
		this.rootPane.getActionMap().put("ESCAPE", new AbstractAction() {
			public void actionPerformed(ActionEvent actionEvent) {
				JDateChooser.this.dispose();
	      }
	    });

		dayChooser.addPropertyChangeListener(this);
		monthChooser.addPropertyChangeListener(this);
		yearChooser.addPropertyChangeListener(this);
		timeChooser.addPropertyChangeListener(this);

		btn_conferma.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okPressed=true;
					JDateChooser.this.dispose();
				}
				
			}
		);
		btn_annulla.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					okPressed=false;
					JDateChooser.this.dispose();
				}
				
			}
		);
	}

	private void initialize(String initValue) throws ParseException {
		gc=new Gest_Color(progname);
		setResizable(false);
		setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		// Replaces the modality set from the modal constructor argument, so the dialog blocks
		// every window of the toolkit even when modal is false.
		setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
	  okPressed=false;

		panel_total = new MyPanel(null,new BorderLayout(),null);
		getContentPane().add(panel_total);
		
		// With no initValue the calendar keeps the current date and time. With SEL_TIME, "14:30"
		// parses to 1 January 1970 at 14:30, so the choosers open on that day.
		calendar = Calendar.getInstance();
		// A given initial value, written as getDate writes it for the type, replaces the current
		// date and time.
		if (initValue != null && !initValue.isEmpty())
			calendar.setTime(new SimpleDateFormat(type==SEL_DATE ? "dd/MM/yyyy" : type==SEL_TIME ? "HH:mm" : "dd/MM/yyyy HH:mm:ss").parse(initValue));
		// The choosers start at the day, month and year of calendar.
		dayChooser = new JDayChooser(calendar.get(Calendar.DAY_OF_MONTH));
		monthChooser = new JMonthChooser(calendar.get(Calendar.MONTH));
		yearChooser = new JYearChooser(calendar.get(Calendar.YEAR));
		monthChooser.setYearChooser(yearChooser);
		monthChooser.setDayChooser(dayChooser);
		yearChooser.setDayChooser(dayChooser);

		MyPanel panel_datetime = new MyPanel(panel_total, BorderLayout.CENTER, null, null);
		panel_datetime.setLayout(new BoxLayout(panel_datetime,BoxLayout.PAGE_AXIS));

		MyPanel panel_date = new MyPanel(panel_datetime, null, "Selezione Data");
		panel_date.setLayout(new BoxLayout(panel_date,BoxLayout.PAGE_AXIS));

		MyPanel panel_top = new MyPanel(panel_date, new FlowLayout(FlowLayout.CENTER,3,15),null);
		panel_top.add(new MyLabel(null,1,5,"Mese",4,null));
		panel_top.add(monthChooser);
		panel_top.add(new MyLabel(null,1,7,"Anno",4,null));
		panel_top.add(yearChooser);

		panel_date.add(dayChooser);

		MyPanel panel_time = new MyPanel(panel_datetime, new FlowLayout(FlowLayout.CENTER,5,5),"Selezione Ora");
		timeChooser = new JSpinner(new SpinnerDateModel());
		// Only hours and minutes are shown and edited; propertyChange also zeroes the rest through
		// Globs.DEF_INT.
		JSpinner.DateEditor timeEditor = new JSpinner.DateEditor(timeChooser, "HH:mm");
		timeEditor.getTextField().setHorizontalAlignment(JLabel.CENTER);
		timeChooser.setEditor(timeEditor);
		timeChooser.setValue(calendar.getTime());
		panel_time.add(timeChooser);

		MyPanel panel_tasti = new MyPanel(panel_total, BorderLayout.SOUTH, new FlowLayout(FlowLayout.CENTER,5,10),null);
		btn_conferma=new MyButton(panel_tasti, 1, 10, "si.png", "Ok", null, 20); 
		btn_annulla=new MyButton(panel_tasti, 1, 10, "no.png", "Annulla", null, 0); 

		gc.setComponents(this);
		// Any other type value leaves both panels visible.
		if (type==SEL_DATE) {
			Globs.setPanelCompVisible(panel_time, false);
		} else if (type==SEL_TIME) {
			Globs.setPanelCompVisible(panel_date, false);
		}
	  // pack runs after the hiding, so the dialog size is computed from the panels that remain
	  // visible.
	  pack();
	  Globs.centerWindow(this);
	  
	  settaeventi(); 
	}

	/**
	 * With flag true the new value is also pushed into the three choosers and the spinner.
	 * propertyChange passes false because the change came from a chooser that already shows it.
	 */
	private void setCalendar(Calendar date, boolean flag) {
		Calendar cDate = this.calendar;
		this.calendar = date;
		if(flag) {
			yearChooser.setYear(date.get(Calendar.YEAR));
			monthChooser.setMonth(date.get(Calendar.MONTH));
			dayChooser.setDay(date.get(Calendar.DAY_OF_MONTH));
			timeChooser.setValue(date.getTime());
		}
		// firePropertyChange sends nothing when old and new are equal and non-null; passing a
		// different object keeps the old value intact for listeners.
		firePropertyChange("calendar", cDate, this.calendar);
	}
	
	public boolean isOkPressed() {
		return this.okPressed;
	}
	
	public void setCalendar(Calendar date) {
		setCalendar(date, true);
	}

	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * A null date selects the current date and time; otherwise the calendar is cleared and set to
	 * uDate. The choosers are updated in both cases.
	 */
	public void setDate(Date uDate) {
		Calendar cDate = Calendar.getInstance(Locale.getDefault());
		if (uDate != null) {
			cDate.clear();
			cDate.setTime(uDate);
		}
		setCalendar(cDate, true);
	}

	/**
	 * Uses the same patterns initialize parses, so the result can be passed back as initValue. For
	 * 5 March 2024 14:07:09, SEL_DATE gives "05/03/2024", SEL_DATETIME gives "05/03/2024 14:07:09"
	 * and SEL_TIME gives "14:07". MONTH is zero-based, hence +1. Any other type returns
	 * Globs.DEF_STRING.
	 */
	public String 	getDate() {
		String 		dateText = Globs.DEF_STRING;
		
		if (type==SEL_DATE) {
			dateText=String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)) + "/" + String.format("%02d", calendar.get(Calendar.MONTH)+1) + "/" + String.format("%04d", calendar.get(Calendar.YEAR));
		} else if (type==SEL_DATETIME) {
			dateText=String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)) + "/" + String.format("%02d", calendar.get(Calendar.MONTH)+1) + "/" + String.format("%04d", calendar.get(Calendar.YEAR)) + " " 
			        + String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) +":"+ String.format("%02d", calendar.get(Calendar.MINUTE)) +":"+ String.format("%02d", calendar.get(Calendar.SECOND));
		} else if (type==SEL_TIME) {
			dateText=String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) +":"+ String.format("%02d", calendar.get(Calendar.MINUTE));
		}
		return dateText;
	}

	public void setFont(Font font) {
		super.setFont(font);
		// The choosers are null until initialize creates them, so before that only the dialog
		// itself changes. monthChooser and yearChooser are assigned just after dayChooser, so
		// checking dayChooser covers all three.
		if(dayChooser != null) {
			dayChooser.setFont(font);
			monthChooser.setFont(font);
			yearChooser.setFont(font);
		}
	}

	public void setForeground(Color color) {
		super.setForeground(color);
		if(dayChooser != null) {
			dayChooser.setForeground(color);
			monthChooser.setForeground(color);
			yearChooser.setForeground(color);
		}
	}

	public void setBackground(Color color) {
		super.setBackground(color);
		if(dayChooser != null) {
			// Only the day chooser takes the new background.
			dayChooser.setBackground(color);
		}
	}

	public void propertyChange(PropertyChangeEvent e) {
		// Nothing is done while no calendar exists.
		if(calendar == null) {
			return;
		}

		// The clone keeps the stored calendar unchanged so it can serve as the old value. Changing
		// it in place would make old and new the same object, and no "calendar" event would be
		// fired.
		Calendar cDate = (Calendar)calendar.clone();

		if(e.getPropertyName().equals("day")) {
			cDate.set(Calendar.DAY_OF_MONTH,
					  ((Integer)e.getNewValue()).intValue());
			setCalendar(cDate, false);
		} else if(e.getPropertyName().equals("month")) {
			// The value is zero-based, as Calendar.MONTH is, so an event carrying 11 sets
			// December.
			cDate.set(Calendar.MONTH,
					  ((Integer)e.getNewValue()).intValue());
			setCalendar(cDate, false);
		} else if(e.getPropertyName().equals("year")) {
			cDate.set(Calendar.YEAR,
					  ((Integer)e.getNewValue()).intValue());
			setCalendar(cDate, false);
		} else if(e.getSource().equals(timeChooser)) {
			Calendar tmp = Calendar.getInstance();
			if (timeChooser.getValue()==null) {
				return;
			}
			tmp.setTime((Date)timeChooser.getValue());
			cDate.set(Calendar.HOUR_OF_DAY,
					  tmp.get(Calendar.HOUR_OF_DAY));
			cDate.set(Calendar.MINUTE,
					  tmp.get(Calendar.MINUTE));
			// Seconds and milliseconds are overwritten with Globs.DEF_INT, so SEL_DATETIME output
			// carries that value in its seconds field.
			cDate.set(Calendar.SECOND, Globs.DEF_INT.intValue());
			cDate.set(Calendar.MILLISECOND, Globs.DEF_INT.intValue());
			setCalendar(cDate, false);
		}
	}

	public void setVisible(boolean b) {
		if(b) {
			// Resetting here keeps a reused dialog from reporting an earlier Ok. For a modal
			// dialog, super.setVisible(true) returns only after the dialog is closed.
			okPressed = false;
		}
		super.setVisible(b);
	}

	public void setEnabled(boolean b) {
		// The spinner and the two buttons keep their own enabled state.
		super.setEnabled(b);
		if(dayChooser != null) {
			dayChooser.setEnabled(b);
			monthChooser.setEnabled(b);
			yearChooser.setEnabled(b);
		}
	}

	public JDayChooser getDayChooser() {
		return dayChooser;
	}

	public JMonthChooser getMonthChooser() {
		return monthChooser;
	}

	public JYearChooser getYearChooser() {
		return yearChooser;
	}

}
