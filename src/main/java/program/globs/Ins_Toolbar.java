/*
 * Provides a non-floatable strip of icon buttons for a data-entry screen, together with a set of
 * hidden companion buttons whose names end in "_pers". The constructor stores the connection, the
 * launch manager gl and the action listener al, then builds every button in initialize. Visible
 * toolbar buttons and the companions all report to the same al. setOpenMode enables or disables
 * the visible buttons for a screen mode. esegui handles a click on a visible button; for nuovo,
 * salva and annulla it calls doClick on the matching companion, so al receives a second event for
 * the same action.
 */
package program.globs;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;

import program.globs.componenti.MyButton;

//Classe per inserire il panel in alto per i bottoni di inserimento/modifica

public class Ins_Toolbar extends JToolBar{

	private static final long serialVersionUID = 1L;

	/**
	 * Alias of this used by initialize and addBtn to reach the toolbar; finalize sets it to null.
	 */
	private Ins_Toolbar 	 	context			=	this;
	public  Connection       	conn      	= 	null;

	public  MyButton			btntb_exit		= 	null;
	public  MyButton			btntb_nuovo		= 	null;
	public  MyButton			btntb_addrow	= 	null;
	public  MyButton			btntb_delrow	= 	null;
	public  MyButton			btntb_deldoc	= 	null;
	public  MyButton			btntb_salva		= 	null;
	public  MyButton			btntb_annulla	= 	null;
	public  MyButton			btntb_findlist	= 	null;
	public  MyButton			btntb_progext	= 	null;
	public  MyButton			btntb_print		= 	null;
	public  MyButton			btntb_help		= 	null;

	public  MyButton			btntb_checknew	= 	null;
	/**
	 * Built with MyButton's no-argument constructor and given only listener al; esegui clicks them
	 * through doClick rather than through any visible control.
	 */
	public  MyButton			btntb_exit_pers	= 	null;
	public  MyButton			btntb_nuovo_pers= 	null;
	public  MyButton			btntb_modifica_pers= 	null;
	public  MyButton			btntb_salva_pers= 	null;
	public  MyButton			btntb_annulla_pers= 	null;

	/**
	 * Created in initialize before the first addBtn call; addBtn attaches it only when it is
	 * non-null, so creating it later would leave the buttons without the hover border.
	 */
	private MyBtntbListener		btntbListener	= 	null;

	public  Gest_Lancio  	  	gl				= 	null;
	public  ActionListener    	al				= 	null;

	/**
	 * Both set to 18 in initialize and passed to addBtn as its rows and cols arguments.
	 */
	public  int					btn_width		= 	0;
	public  int					btn_height		= 	0;

	public Ins_Toolbar(Connection conn, ActionListener al, Gest_Lancio  gl) {

		this.conn=conn;
		this.gl=gl;
		this.al=al;
		try{
			initialize();
		} catch(Exception e){
			Globs.gest_errore(null,e,true,true);
		}
	}

	public Ins_Toolbar getToolBar() {
		return this;
	}

	/**
	 * Needs the buttons built by initialize. Each branch sets all eleven visible buttons; the
	 * companion buttons and btntb_checknew are untouched, and a mode matching no branch leaves
	 * every state as it was. MODE_MOD and MODE_DUP give identical states, and help is enabled in
	 * every branch.
	 */
	public void setOpenMode(int openmode) {

		if (openmode == Globs.MODE_NEW) {
			btntb_exit.setEnabled(false);
			btntb_nuovo.setEnabled(false);
			btntb_addrow.setEnabled(false);
			btntb_delrow.setEnabled(false);
			btntb_deldoc.setEnabled(false);
			btntb_salva.setEnabled(true);
			btntb_annulla.setEnabled(true);
			btntb_findlist.setEnabled(false);
			btntb_progext.setEnabled(false);
			btntb_print.setEnabled(true);
			btntb_help.setEnabled(true);
		} else if (openmode == Globs.MODE_MOD) {
			btntb_exit.setEnabled(false);
			btntb_nuovo.setEnabled(false);
			btntb_addrow.setEnabled(false);
			btntb_delrow.setEnabled(false);
			btntb_deldoc.setEnabled(false);
			btntb_salva.setEnabled(true);
			btntb_annulla.setEnabled(true);
			btntb_findlist.setEnabled(true);
			btntb_progext.setEnabled(true);
			btntb_print.setEnabled(true);
			btntb_help.setEnabled(true);
		} else if (openmode == Globs.MODE_DUP) {
			btntb_exit.setEnabled(false);
			btntb_nuovo.setEnabled(false);
			btntb_addrow.setEnabled(false);
			btntb_delrow.setEnabled(false);
			btntb_deldoc.setEnabled(false);
			btntb_salva.setEnabled(true);
			btntb_annulla.setEnabled(true);
			btntb_findlist.setEnabled(true);
			btntb_progext.setEnabled(true);
			btntb_print.setEnabled(true);
			btntb_help.setEnabled(true);
		} else if (openmode == Globs.MODE_VIS) {
			// MODE_VIS is the only mode that enables the three row buttons addrow, delrow and
			// deldoc.
			btntb_exit.setEnabled(false);
			btntb_nuovo.setEnabled(false);
			btntb_addrow.setEnabled(true);
			btntb_delrow.setEnabled(true);
			btntb_deldoc.setEnabled(true);
			btntb_salva.setEnabled(true);
			btntb_annulla.setEnabled(true);
			btntb_findlist.setEnabled(true);
			btntb_progext.setEnabled(true);
			btntb_print.setEnabled(true);
			btntb_help.setEnabled(true);
		} else if (openmode == Globs.MODE_VIS_PULI) {
			btntb_exit.setEnabled(true);
			btntb_nuovo.setEnabled(true);
			btntb_addrow.setEnabled(false);
			btntb_delrow.setEnabled(false);
			btntb_deldoc.setEnabled(false);
			btntb_salva.setEnabled(false);
			btntb_annulla.setEnabled(false);
			btntb_findlist.setEnabled(true);
			btntb_progext.setEnabled(true);
			btntb_print.setEnabled(true);
			btntb_help.setEnabled(true);
		} else if (openmode == Globs.MODE_VIS_EMPTY) {
			btntb_exit.setEnabled(true);
			btntb_nuovo.setEnabled(true);
			btntb_addrow.setEnabled(false);
			btntb_delrow.setEnabled(false);
			btntb_deldoc.setEnabled(false);
			btntb_salva.setEnabled(false);
			btntb_annulla.setEnabled(false);
			btntb_findlist.setEnabled(false);
			btntb_progext.setEnabled(false);
			btntb_print.setEnabled(false);
			btntb_help.setEnabled(true);
		} else if (openmode == Globs.MODE_VIS_NULL) {
			// Here exit and help are the only buttons left enabled.
			btntb_exit.setEnabled(true);
			btntb_nuovo.setEnabled(false);
			btntb_addrow.setEnabled(false);
			btntb_delrow.setEnabled(false);
			btntb_deldoc.setEnabled(false);
			btntb_salva.setEnabled(false);
			btntb_annulla.setEnabled(false);
			btntb_findlist.setEnabled(false);
			btntb_progext.setEnabled(false);
			btntb_print.setEnabled(false);
			btntb_help.setEnabled(true);
		}
	}

	/**
	 * Matches btn by identity against the visible buttons. It returns false only when nuovo is
	 * refused because gl.inserimento is false, after a warning box. Every other path returns true,
	 * including an unmatched button and a caught IllegalArgumentException or SecurityException.
	 * Any other exception propagates to the caller.
	 */
	public boolean esegui(Application app, Connection conn,JButton btn,ArrayList<String> val_newkeys) {

		// This local shadows the context field: it is the window holding app and becomes the
		// parent of the message box and the help. It is null when app is null.
		Container context=app==null ? null : app.getTopLevelAncestor();
		try {
			if (btn==btntb_exit) {
				// Only this branch checks app for null; nuovo and annulla call app.settacampi
				// directly and need a non-null app.
				if (app!=null) {app.finalize();}
				return true;
			} else if (btn==btntb_nuovo) {
				if (gl.inserimento) {
					// The fields are switched to MODE_NEW before the companion button fires, so al
					// already sees the screen in new-record mode when that event arrives.
					app.settacampi(Globs.MODE_NEW,true);
					btntb_nuovo_pers.doClick();
					return true;
				} else {Globs.mexbox(context, "Accesso Negato", "L'utente non è autorizzato ad eseguire questa operazione.", JOptionPane.WARNING_MESSAGE);return false;}
			} else if (btn==btntb_addrow || btn==btntb_delrow || btn==btntb_deldoc) {
				return true;
			} else if (btn==btntb_salva) {
				// Nothing is saved here; the work is left to al, which receives the click of the
				// hidden salva button.
				btntb_salva_pers.doClick();
				return true;
			} else if (btn==btntb_annulla) {
				// As with nuovo, the screen is reset to MODE_VIS_PULI before al receives the
				// companion annulla event.
				app.settacampi(Globs.MODE_VIS_PULI,true);
				btntb_annulla_pers.doClick();
				return true;
			} else if (btn==btntb_findlist) {
				return true;
			} else if (btn==btntb_progext) {
				return true;
			} else if (btn==btntb_print) {
				return true;
			} else if (btn==btntb_help) {
				// Reads gl.applic, so gl must still be set; finalize clears it.
				GuidaOnLine.apri_guida(context,gl.applic);
				return true;
			}
		} catch (IllegalArgumentException e) {
			Globs.gest_errore(null,e,true,true);
			return true;
		} catch (SecurityException e) {
			Globs.gest_errore(null,e,true,true);
			return true;
		}
		return true;
	}

/*
 *  Crea un bottone della toolbar con bordo vuoto e aggiunge un separatore della larghezza indicata
 */
	private MyButton addBtn(JComponent parent,int rows, int cols,String img,String text,String tooltip,int marginbox, int sep) {
			// Same width as MyBtntbListener.borderwidth. An etched border has insets of 2 on each
			// side, so swapping between the two borders on hover keeps the button size unchanged.
			int borderwidth=2;
			MyButton btn = new MyButton(parent, rows, cols, img, text, tooltip, marginbox);
			btn.setBorder(BorderFactory.createEmptyBorder(borderwidth,borderwidth,borderwidth,borderwidth));
			btn.setOpaque(false);
			btn.addActionListener(al);
			// sep is the separator width: 5 keeps related buttons close together, and 30 opens a
			// gap before the next group.
			context.addSeparator(new Dimension(sep, context.getHeight()));

			if (btntbListener!=null) {
				btn.addMouseListener(btntbListener);
			}
			return btn;
	}

	/**
	 * Gives an enabled button a lowered etched border while the pointer is over it, and restores
	 * the empty border when the pointer leaves. The casts hold because addBtn attaches this
	 * listener only to MyButton instances.
	 */
	class MyBtntbListener implements MouseListener {
		final static int borderwidth=2;
		@Override
		public void mouseClicked(MouseEvent event) {
		}

		@Override
		public void mouseEntered(MouseEvent event) {
			// A disabled button keeps its empty border on hover. mouseExited resets the border
			// whether or not the button is enabled.
			if (((MyButton)event.getSource()).isEnabled()) {
				((MyButton)event.getSource()).setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				((MyButton)event.getSource()).setBorderPainted(true);
			}
		}

		@Override
		public void mouseExited(MouseEvent event) {
			// cambio il bordo
			((MyButton)event.getSource()).setBorder(BorderFactory.createEmptyBorder(borderwidth,borderwidth,borderwidth,borderwidth));

			((MyButton)event.getSource()).setBorderPainted(true);
		}

		@Override
		public void mousePressed(MouseEvent event) {
		}

		@Override
		public void mouseReleased(MouseEvent event) {
		}
	}

	/**
	 * The order of the addBtn calls fixes the left-to-right order of the buttons. Small gaps
	 * follow addrow, delrow, salva and findlist, which groups addrow, delrow and deldoc, then
	 * salva and annulla, then findlist and progext. A large gap follows every other button.
	 */
	private void initialize() {
		int 	sep_small=5;
		int 	sep_large=30;

			btn_width=18;
			btn_height=18;
			context.setFloatable(false);
			context.setBorder(null);
			context.setFocusable(false);

			// Must come before the addBtn calls below; see the field comment.
			btntbListener=new MyBtntbListener();

			btntb_exit = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "exit.png"		, null, "Uscita"			, 0    	, sep_large);

			btntb_nuovo = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "nuovo_blu.png"		, null, "Nuovo"				, 0     	, sep_large);

			btntb_addrow = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "segno_piu.png"	, null, "Aggiungi Riga"		, 0  , sep_small);
			btntb_delrow = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "segno_meno.png"	, null, "Elimina Riga"		, 0  , sep_small);
			btntb_deldoc = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "delete_blu.png"	, null, "Elimina tutte le Righe"		, 0  , sep_large);

			btntb_salva = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "ok.png"			, null, "Salva"				, 0    , sep_small);

			btntb_annulla = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "annulla3.png"	, null, "Annulla"			, 0    , sep_large);

			btntb_findlist = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "search_blu.png"	, null, "Lista"				, 0     , sep_small);
			btntb_findlist.setFocusable(false);

			btntb_progext = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "progext_blu.png", null, "Programma Esterno"	, 0 , sep_large);

			btntb_print = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "print_blu.png" , null, "Stampa"			, 0   , sep_large);

			btntb_help = addBtn(context, btn_width, btn_height, "toolbar" + Globs.PATH_SEP + "help_blu.png"   , null, "Guida" 			, 0    , sep_large);

			btntb_checknew = new MyButton();

			btntb_exit_pers = new MyButton();
			btntb_exit_pers.addActionListener(al);
			btntb_nuovo_pers = new MyButton();
			btntb_nuovo_pers.addActionListener(al);
			btntb_modifica_pers = new MyButton();
			btntb_modifica_pers.addActionListener(al);
			btntb_salva_pers = new MyButton();
			btntb_salva_pers.addActionListener(al);
			btntb_annulla_pers = new MyButton();
			btntb_annulla_pers.addActionListener(al);

			// Like the toolbar itself, these buttons cannot take keyboard focus, so clicking them
			// leaves focus on the screen's fields.
			btntb_progext.setFocusable(false);
			btntb_print.setFocusable(false);
	}
	/**
	 * Overrides Object.finalize, so the garbage collector may also call it. Afterwards gl and
	 * context are null, so the nuovo and help branches of esegui and any call to addBtn can no
	 * longer run.
	 */
	public void finalize() {
		gl					= 	null;
		context				= 	null;
	}

}
