/*
 * Drives a Chrome browser through Selenium to run WhatsApp Web for one sender account. The
 * constructor prepares the plugin folders, fetches chromedriver when it is absent, builds options
 * with a persistent browser profile and opens the web client. getStatus must run before sending:
 * it reloads the page and tells a QR login screen apart from a loaded chat list. It also checks
 * the logged-in number against the account map, and only then sets the flag that sendMessage and
 * sendDocument require. Chats are opened by typing the number into the chat search box, with a
 * send/?phone= URL as fallback, and images are captured by cropping a browser screenshot to an
 * element's rectangle.
 */
package program.utility.whatsapp.selenium;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.openqa.selenium.By;
import org.openqa.selenium.ElementClickInterceptedException;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoAlertPresentException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.Point;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.UnexpectedAlertBehaviour;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.remote.Browser;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Wait;
import org.openqa.selenium.support.ui.WebDriverWait;

import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * State is per instance: openBrowser replaces the driver and its wait and exitService clears them,
 * while the service is built once and reused for every new driver.
 */
public class SeleniumWA
{
	/**
	 * Account record; checkAccount compares its "whatsappacc_mittente" value with the number shown
	 * in the profile panel.
	 */
	private MyHashMap account=null;
	/**
	 * Built lazily on the first openBrowser call and kept even after exitService, so a new driver
	 * reuses the same chromedriver process settings and log.
	 */
	private ChromeDriverService service=null;
	private ChromeOptions options=null;
	/**
	 * Null before the first open and after exitService; most public methods return early on null.
	 */
	private WebDriver driver=null;
	/**
	 * Always rebuilt together with driver, so its timeout is bound to the current session.
	 */
	private Wait<WebDriver> driverWait=null;
	/**
	 * Cached account check: once true, checkAccount returns immediately without reopening the
	 * profile panel for the life of this object.
	 */
	private boolean checkacc=false;
	public boolean checkver=false;
	/**
	 * Send gate: getStatus sets it true only when the chat list loaded and the account matched,
	 * and sendMessage and sendDocument refuse to run while it is false.
	 */
	private boolean abilsend=false;
	
	/**
	 * Derived in the constructor from the user's setting; decides between a headless window of
	 * fixed size and a maximized visible one.
	 */
	private boolean headless=false;
	
	/**
	 * Passed to every Globs.gest_errore call in this class.
	 */
	private boolean logabil=true;
	
	/**
	 * Timeout in seconds for every driverWait.until call; it is read only when openBrowser builds
	 * the wait, so a change affects drivers created afterwards.
	 */
	public static int WAITSECONDS=6;
	/**
	 * Compared by exact string equality with driver.getCurrentUrl(), so any difference, even a
	 * missing trailing slash, triggers a reload in getStatus, getChatScreenShot and showChat.
	 */
	public static String WHATSAPPWEB_URL=Globs.readConfURL("whatsappweb_url","https://web.whatsapp.com/");
	public static String PATH_WHATSAPP=Globs.PATH_PLUGINS+"whatsapp";
	/**
	 * Profile folder used with the system Chrome; the bundled Chromium gets its own folder, so the
	 * two keep separate logins.
	 */
	public static String PATH_CHROMEDATA=PATH_WHATSAPP+Globs.PATH_SEP+"chromedata"+Globs.PATH_SEP;
	public static String PATH_CHROMIUMAPPL=PATH_WHATSAPP+Globs.PATH_SEP+"chromium"+Globs.PATH_SEP;
	public static String PATH_CHROMIUMDATA=PATH_WHATSAPP+Globs.PATH_SEP+"chromiumdata"+Globs.PATH_SEP;
	public static String PATH_SCREENSHOT=PATH_WHATSAPP+Globs.PATH_SEP+"screenshots"+Globs.PATH_SEP;
	public static String PATH_LOGS=PATH_WHATSAPP+Globs.PATH_SEP+"logs"+Globs.PATH_SEP;
	public static String PATH_WEBDRIVER=PATH_WHATSAPP+Globs.PATH_SEP+"selenium"+Globs.PATH_SEP;
	public static String NAME_WEBDRIVER="chromedriver.exe";
	/**
	 * Fixed file names: each capture overwrites the previous one in PATH_SCREENSHOT.
	 */
	public static String SCREEN_QRCODE="screen_qrcode.png";
	public static String SCREEN_CHATLIST="screen_chatlist.png";
	
// xpath box qrcode
	private static String XPATH_QRCODE="//*[@id=\"app\"]/div/div/div[3]/div[1]/div/div/div[2]/div";
// xpath chat list
	private static String XPATH_CHATSRC="//div[@class=\"to2l77zo gfz4du6o ag5g9lrv bze30y65 kao4egtt qh0vvdkp\"][@role=\"textbox\"]" +
										" | " +
										"//div[@class=\"x1hx0egp x6ikm8r x1odjw0f x6prxxf x1k6rcq7 x1whj5v\"][@role=\"textbox\"]";
	/**
	 * Each " | " joins alternatives into one XPath union, so the locator matches whichever markup
	 * the page currently serves; findElement-style waits take the first match in document order.
	 */
	private static String XPATH_PROFIL_OPEN_BTN="//div[@role=\"button\"][@class=\"g0rxnol2 g9p5wyxn i0tg5vk9 aoogvgrq o2zu3hjb\"][@data-tab=\"2\"][@tabindex=\"-1\"]" +
												" | " +
												"//div[@role=\"button\"][@class=\"x1n2onr6 x14yjl9h xudhj91 x18nykt9 xww2gxu\"][@data-tab=\"2\"][@tabindex=\"-1\"]";
	/**
	 * Three alternatives for leaving the profile panel; checkAccount waits only for presence, not
	 * visibility, before clicking.
	 */
	private static String XPATH_PROFIL_CLOSE_BTN="//div[@role=\"button\"][@tabindex=\"0\"][@aria-label=\"Indietro\"][@class=\"kk3akd72 dmous0d2 fewfhwl7 ajgl1lbb ltyqj8pj\"]" +
												" | " +
												"//div[@role=\"button\"][@tabindex=\"0\"][@aria-label=\"Indietro\"][@class=\"x1okw0bk xoj7uri x16dsc37 x1ypdohk xeq5yr9\"]" +
												" | " +
												"//div[@role=\"button\"][@tabindex=\"0\"][@aria-label=\"Chat\"][@class=\"_ajv6 x1y1aw1k x1sxyh0 xwib8y2 xurb0ha\"]";
	/**
	 * Label whose text checkAccount reads as the logged-in phone number.
	 */
	private static String XPATH_NUMTEL_LBL="//*[@class='erpdyial _11JPr selectable-text copyable-text']" +
											" | " +
											"//*[@class='xdod15v _ao3e selectable-text copyable-text']";
// xpath pag version
	private static String XPATH_MENU_OPEN_BTN="//*[@data-testid=\"menu-bar-menu\"]";
	private static String XPATH_MENU_SETTINGS_BTN="//*[@data-testid=\"chatlist-dropdown-item-settings\"]";
	private static String XPATH_MENU_HELP_BTN="//div[@role=\"button\"][@data-testid=\"li-help\"]";
	/**
	 * Read by getVersion; the text is expected to start with "Versione ", which is stripped.
	 */
	private static String XPATH_VERSION_LBL="//div[@data-testid=\"version\"][@class=\"o2es7gts f8jlpxt4 r5qsrrlp pm5hny62 qfejxiq4 _11JPr selectable-text copyable-text\"]";
// xpath risultati ricerca chat
	private static String XPATH_TABCHAT_ELEM="//div[@aria-label=\"Risultati della ricerca.\"][@role=\"grid\"][@aria-rowcount=\"1\"]";
// xpath allegati
	private static String XPATH_ALLEGMENU_BTN="//div[@aria-disabled=\"false\"][@role=\"button\"][@tabindex=\"0\"][@class=\"_3ndVb fbgy3m38 ft2m32mm oq31bsqd nu34rnf1\"][@data-tab=\"10\"][@title=\"Allega\"][@aria-label=\"Allega\"]" +
											" | " +
											"//div[@aria-disabled=\"false\"][@role=\"button\"][@tabindex=\"0\"][@class=\"_3ndVb fbgy3m38 ft2m32mm oq31bsqd nu34rnf1\"][@data-tab=\"10\"][@title=\"Attach\"][@aria-label=\"Attach\"]" +
								  			" | " +
											"//div[@aria-disabled=\"false\"][@role=\"button\"][@tabindex=\"0\"][@class=\"_ajv6 x1y1aw1k x1sxyh0 xwib8y2 xurb0ha\"][@data-tab=\"10\"][@title=\"Attach\"]" +
											" | " +
											"//div[@aria-disabled=\"false\"][@role=\"button\"][@tabindex=\"0\"][@class=\"_ajv6 x1y1aw1k x1sxyh0 xwib8y2 xurb0ha\"][@data-tab=\"10\"][@title=\"Allega\"]";
	/**
	 * The two file inputs differ only in their accept attribute; sendDocument chooses between them
	 * by MIME type and types the file path into the input instead of using a file dialog.
	 */
	private static String XPATH_ALLEGDOCUM_BTN="//input[@accept=\"*\"][@type=\"file\"]";
	private static String XPATH_ALLEGIMAGE_BTN="//input[@accept=\"image/*,video/mp4,video/3gpp,video/quicktime\"][@type=\"file\"]";
	/**
	 * Send button of the attachment preview, waited for as clickable after the file is set.
	 */
	private static String XPATH_ALLEGSEND_BTN="//div[@role=\"button\"][@aria-label=\"Invia\"][@class=\"p357zi0d gndfcl4n ac2vgrno mh8l8k0y k45dudtp i5tg98hk f9ovudaz przvwfww gx1rr48f f8jlpxt4 hnx8ox4h k17s6i4e ofejerhi os0tgls2 g9p5wyxn i0tg5vk9 aoogvgrq o2zu3hjb hftcxtij rtx6r8la e3b81npk oa9ii99z p1ii4mzz\"]" +
											" | " +
											"//div[@role=\"button\"][@aria-label=\"Invia\"][@class=\"x78zum5 x6s0dn4 xl56j7k xexx8yu x4uap5 x18d9i69 xkhd6sd x1f6kntn xk50ysn x7o08j2 xtvhhri x1rluvsa x14yjl9h xudhj91 x18nykt9 xww2gxu xu306ak x12s1jxh xkdsq27 xwwtwea x1gfkgh9 x1247r65 xng8ra\"]";
// xpath invio messaggio
	private static String XPATH_MESSAGE_TXT="//div[@class=\"to2l77zo gfz4du6o ag5g9lrv bze30y65 kao4egtt\"][@contenteditable=\"true\"][@role=\"textbox\"][@spellcheck=\"true\"][@title=\"Scrivi un messaggio\"]" +
											" | " +
											"//div[@class=\"x1hx0egp x6ikm8r x1odjw0f x1k6rcq7 x6prxxf\"][@contenteditable=\"true\"][@role=\"textbox\"][@spellcheck=\"true\"][@title=\"Scrivi un messaggio\"]";
	/**
	 * Send button for a typed text message, clicked after all lines are entered.
	 */
	private static String XPATH_MESSAGE_BTN="//button[@aria-label=\"Invia\"][@class=\"tvf2evcx oq44ahr5 lb5m6g5c svlsagor p2rjqpw5 epia9gcq\"]" +
											" | " +
											"//button[@aria-label=\"Invia\"][@class=\"x1c4vz4f x2lah0s xdl72j9 xfect85 x1iy03kw x1lfpgzf\"]";

	
	/**
	 * Any exception during setup is logged and swallowed, so the object can exist with driver
	 * still null; getStatus then returns -1.
	 */
	public SeleniumWA(MyHashMap account)
	{
		super();
		
		this.account=account;

	// With no current user, headless stays false and a visible window is used.
	if (Globs.UTENTE!=null)
	{
		// Headless is the inverse of the user's "utenti_whatsappweb" flag: users without the
		// option get an invisible browser.
		headless=!Globs.UTENTE.getBoolean("utenti_whatsappweb");
	}

		try
		{
		// path whatsapp
			File tmp=new File(PATH_WHATSAPP);;
		
			if (tmp.exists()!=true)
			{
				tmp.mkdirs();
			}
		// path chromedata
			tmp=new File(PATH_CHROMEDATA);
			if (tmp.exists()!=true)
			{
				tmp.mkdirs();
			}
		// path chromiumdata
			tmp=new File(PATH_CHROMIUMDATA);
			if (tmp.exists()!=true)
			{
				tmp.mkdirs();
			}
		// path screenshot
			tmp=new File(PATH_SCREENSHOT);;
			if (tmp.exists()!=true)
			{
				tmp.mkdirs();
			}
		// path selenium
			tmp=new File(PATH_WEBDRIVER);
			if (tmp.exists()!=true)
			{
				tmp.mkdirs();
			}
		// path logs
			tmp=new File(PATH_LOGS);
			if (tmp.exists()!=true)
			{
				tmp.mkdirs();
			}
		
		// download driver chrome
			File webdriver=new File(PATH_WEBDRIVER+NAME_WEBDRIVER);
			// The driver is downloaded only when the file is missing; an existing executable is
			// never replaced here.
			if (webdriver.exists()!=true)
			{
				Globs.DownloadFile(null,Globs.SERVERAGG+"plugins/whatsapp/selenium/",PATH_WEBDRIVER,NAME_WEBDRIVER,false,true,false);
			}
		
		// driver capabilities
			DesiredCapabilities capabilities=new DesiredCapabilities();
			capabilities.setBrowserName(Browser.CHROME.browserName());
			// Ignoring unexpected alerts keeps them from failing WebDriver commands; the code
			// accepts alerts explicitly after each navigation.
			capabilities.setCapability("unexpectedAlertBehaviour",UnexpectedAlertBehaviour.IGNORE);	
		// driver options
			options=new ChromeOptions();
			// Copies the browser name and alert behaviour into the options passed to ChromeDriver.
			options.merge(capabilities);
			
			File file=new File(PATH_CHROMIUMAPPL+"chrome.exe");
			// A bundled Chromium is preferred when chrome.exe exists in PATH_CHROMIUMAPPL;
			// otherwise the installed Chrome is started with the chromedata profile.
			if (file.exists()==true)
			{
				options.setBinary(PATH_CHROMIUMAPPL+"chrome.exe");
				options.addArguments("user-data-dir="+PATH_CHROMIUMDATA);
			}
			else 
			{
				// A fixed user-data-dir keeps cookies and local storage between runs, so the
				// WhatsApp Web login survives restarts without a new QR scan.
				options.addArguments("user-data-dir="+PATH_CHROMEDATA);	
			}
			options.addArguments("user-agent=User-Agent: Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/106.0.0.0 Safari/537.36");
			options.addArguments("disable-gpu");
			options.addArguments("disable-extensions");
			options.addArguments("disable-popup-blocking");
			// Dropping the enable-automation switch and the automation extension removes Chrome's
			// automation info bar from the window.
			options.setExperimentalOption("excludeSwitches",Collections.singletonList("enable-automation"));
			options.setExperimentalOption("useAutomationExtension", false);
			
			Map<String,Object> prefs=new HashMap<String,Object>();
			// Content setting value 2 blocks, so the site's notification permission prompt never
			// appears.
			prefs.put("profile.default_content_setting_values.notifications", 2);
			options.setExperimentalOption("prefs", prefs);
						
			if (headless==true)
			{
				// A headless browser has no screen, so the window is sized to the screen
				// resolution to give screenshots and layout the same dimensions as the visible
				// mode.
				options.addArguments("window-size="+Globs.SCREENRES.width+","+Globs.SCREENRES.height);
				options.addArguments("headless");
			}
			else
			{
				options.addArguments("start-maximized");
			}

			// Opens without raising the window; showChat later calls openBrowser(true) to bring it
			// forward.
			openBrowser(false);
		}
		catch(Exception e)
		{
			Globs.gest_errore(null,e,logabil,true);
		}
	}

	/**
	 * Reuses the current window when it still answers, otherwise starts a new ChromeDriver on the
	 * shared service and loads WhatsApp Web; only FileNotFoundException from the log file is
	 * caught, so driver start failures reach the caller.
	 */
	public void openBrowser(boolean tofront)
	{
		try
		{
			if (service==null)
			{
				service=new ChromeDriverService.Builder()
							.usingDriverExecutable(new File(PATH_WEBDRIVER+NAME_WEBDRIVER))
							.usingAnyFreePort()
							.build();

				// append=false truncates the log each time the service is built, which happens
				// once per instance.
				service.sendOutputTo(new FileOutputStream(PATH_LOGS+"chromedriver_log.txt", false));
			}
			
			String handle=null;
			// getWindowHandle throws when the window was closed or the session ended; that case is
			// treated like having no window.
			try
			{
				if (driver!=null)
				{
					handle=driver.getWindowHandle();
				}
			}
			catch(WebDriverException e)
			{
				handle=null;
			}
			
			// A null or empty handle means there is no usable window, e.g. after closeBrowser or
			// after the user closed the browser.
			if (handle==null || handle.isEmpty()==true)
			{
			// driver chrome
				driver=new ChromeDriver(service,options);
				if (driver!=null)
				{
					// The wait must be rebuilt here because the old one is bound to the previous
					// driver.
					driverWait=new WebDriverWait(driver,Duration.ofSeconds(WAITSECONDS));
					driver.get(WHATSAPPWEB_URL);
				}
			}
			
			if (driver!=null && tofront==true)
			{
				// Minimizing and then maximizing forces the window to the foreground.
				driver.manage().window().minimize();
				driver.manage().window().maximize();
			}
		}
		catch(FileNotFoundException e)
		{
			Globs.gest_errore(null,e,logabil,true);
		}
	}
	
	public void hide()
	{
		// Moves the window to x=-2000 so it is out of sight while the session keeps running and
		// keeps its size.
		driver.manage().window().setPosition(new Point(-2000,0));
	}
	
	public void closeBrowser()
	{
		if (driver==null)
		{
			return;
		}
		
		// close() shuts only the current window and keeps the driver field, so the next
		// openBrowser finds no handle and starts a new driver.
		driver.close();
	}
	
	public void exitService()
	{
		if (driver==null)
		{
			return;
		}
		
		// quit() ends the whole session; clearing the fields makes getStatus return -1 and
		// disables sending until a driver is opened again.
		driver.quit();
		
		driver=null;
		driverWait=null;
		abilsend=false;
	}

	public MyHashMap getAccount()
	{
		return account;
	}
	
	/**
	 * Opens the profile panel, reads the phone number, closes the panel and caches whether it
	 * matches the account; a timeout at any wait returns false.
	 */
	private boolean checkAccount()
	{
		if (checkacc==true)
		{
			return checkacc;
		}
		
		try
		{
		// controllo sull'account corrente
			Actions act=new Actions(driver);

// move/click su profilo corrente
			WebElement elem=driverWait.until(ExpectedConditions.visibilityOfElementLocated(By.xpath(XPATH_PROFIL_OPEN_BTN)));
			// A blocked click is only logged; if the panel did not open, the wait for the number
			// label times out and the result is false.
			try
			{
				elem.click();
			}
			catch(ElementClickInterceptedException e)
			{
				Globs.gest_errore(null,e,logabil,false);
			}
// attesa label numero
			elem=driverWait.until(ExpectedConditions.visibilityOfElementLocated(By.xpath(XPATH_NUMTEL_LBL)));
			String numero=elem.getText();
			if (Globs.checkNullEmpty(numero)==false)
			{
				// Example: "+12 345 678 9012" is trimmed and stripped of spaces to "+123456789012"
				// before the comparison.
				numero=numero.trim();	// +xx xxx xxx xxxx
				numero=numero.replace(" ","");
				
				if (numero.equalsIgnoreCase(account.getString("whatsappacc_mittente"))==true)
				{
					checkacc=true;
				}
			}
// move/click su chiudi schermo profilo corrente
			elem=driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath(XPATH_PROFIL_CLOSE_BTN)));
			try
			{
				elem.click();
			}
			catch(Exception e)
			{
				Globs.gest_errore(null,e,logabil,false);
			}
		}
		catch(TimeoutException e)
		{
			Globs.gest_errore(null,e,logabil,false);
			
			checkacc=false;
		}
		
		return checkacc;
	}

	/**
	 * Returns -1 without a driver, -2 for a wrong account (session ended), 2 when the chat list is
	 * loaded and sending is enabled, 0 when the QR code is shown and 1 when neither appears; the
	 * worst case waits two full timeouts.
	 */
	public int getStatus()
	{
		int status=-1;
		
		if (driver==null)
		{
			return status;
		}
		// Reopens the browser first if its window was closed.
		openBrowser(false);
	
		status=0;
		// Sending stays disabled unless the chat-list branch below succeeds.
		abilsend=false;

	// controllo che la url corrente sia quella prevista
		if (Globs.checkNullEmpty(driver.getCurrentUrl())==true || driver.getCurrentUrl().equals(WHATSAPPWEB_URL)==false)
		{
			driver.get(WHATSAPPWEB_URL);
			
			try
			{
				driver.switchTo().alert().accept();
			}
			catch(NoAlertPresentException e) {}
		}
		
		try
		{
			// The chat search box is only present once the client is logged in and loaded.
			driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath(XPATH_CHATSRC)));
			if (checkAccount()==false)
			{
				status=-2;
				abilsend=false;
				// A wrong account ends the session entirely, so the next getStatus returns -1
				// until openBrowser is called.
				exitService();
				
				return status;
			}
			status=2;
			abilsend=true;
		}
		catch(TimeoutException e)
		{
			Globs.gest_errore(null,e,logabil,false);
			
			try
			{
				// After the chat list times out, finding the QR element means the client is
				// waiting for a scan.
				driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath(XPATH_QRCODE)));
				status=0;
			}
			catch(TimeoutException e2)
			{
				status=1;
			}
		}
		
		return status;
	}

	/**
	 * Returns the first line of waweb_version.txt, Globs.DEF_STRING when the file does not exist,
	 * and null when the file is empty, since readLine returns null at end of file.
	 */
	public String getVersionFile()
	{
		String version=Globs.DEF_STRING;

		RandomAccessFile raf=null;

		File file=new File(PATH_LOGS+"waweb_version.txt");
		if (file.exists()==true)
		{
			try
			{
				raf=new RandomAccessFile(file,"r");
				version=raf.readLine();
			}
			catch(FileNotFoundException e)
			{
				Globs.gest_errore(null,e,logabil,false);
			}
			catch(IOException e)
			{
				Globs.gest_errore(null,e,logabil,false);
			}
			finally
			{
				try
				{
					if (raf!=null)
					{
						raf.close();
					}
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return version;
	}

	/**
	 * Stores the version string as the only content of waweb_version.txt.
	 */
	public void setVersionFile(String version)
	{
		RandomAccessFile raf=null;

		File file=new File(PATH_LOGS+"waweb_version.txt");
		if (file.exists()==true)
		{
			// RandomAccessFile in "rw" mode does not truncate, so deleting first prevents bytes of
			// a longer old value from remaining after a shorter new one.
			file.delete();
		}
		
		try
		{
			raf=new RandomAccessFile(file,"rw");
			// writeBytes keeps only the low 8 bits of each char, so non-ASCII characters are not
			// stored as typed.
			raf.writeBytes(version);
		}
		catch(FileNotFoundException e)
		{
			Globs.gest_errore(null,e,logabil,false);
		}
		catch(IOException e)
		{
			Globs.gest_errore(null,e,logabil,false);
		}
		finally
		{
			try
			{
				if (raf!=null)
				{
					raf.close();
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Navigates menu, settings and help to read the version label; returns null when any step
	 * times out, and the finally block always closes the panels.
	 */
	public String getVersion()
	{
		String version=null;
		
		Actions act=new Actions(driver);
		
		try
		{
// pag whatsapp - bottone open menu - cliccare
			WebElement elem=driverWait.until(ExpectedConditions.elementToBeClickable(By.xpath(XPATH_MENU_OPEN_BTN)));
			try
			{
				act.moveToElement(elem).click().build().perform();
			}
			catch(ElementClickInterceptedException e)
			{
				Globs.gest_errore(null,e,logabil,false);
			}
// pag whatsapp - bottone open menu impostazioni - cliccare
			elem=driverWait.until(ExpectedConditions.elementToBeClickable(By.xpath(XPATH_MENU_SETTINGS_BTN)));
			try
			{
				elem.click();
			}
			catch(ElementClickInterceptedException e)
			{
				Globs.gest_errore(null,e,logabil,false);
			}
			
			// Short pause so the settings panel settles before the help entry is located.
			TimeUnit.MILLISECONDS.sleep(200);
// pag setting - bottone aiuto - cliccare
			elem=driverWait.until(ExpectedConditions.elementToBeClickable(By.xpath(XPATH_MENU_HELP_BTN)));
			try
			{
				// ENTER on the focused entry activates it like a click.
				elem.sendKeys(Keys.ENTER);
			}
			catch(ElementClickInterceptedException e)
			{
				Globs.gest_errore(null,e,logabil,false);
			}
			catch(StaleElementReferenceException e)
			{
				Globs.gest_errore(null,e,logabil,false);
			}
			
// pag aiuto whatsapp - scritta versione - leggere
			elem=driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath(XPATH_VERSION_LBL)));
			if (elem!=null && Globs.checkNullEmpty(elem.getText())==false)
			{
				// Example: "Versione 2.1" becomes "2.1".
				version=elem.getText().replace("Versione ","");
			}
// metodo alternativo in ascolto sull'elemento presente con testo cambiato
			elem=driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath(XPATH_VERSION_LBL)));
			if (elem!=null)
			{
				boolean check=driverWait.until(ExpectedConditions.textToBePresentInElement(elem,"Versione*"));
				if (check==true)
				{
					if (Globs.checkNullEmpty(elem.getText())==false)
					{
						version=elem.getText().replace("Versione ","");
					}
				}
			}
		}
		catch(TimeoutException e)
		{
			Globs.gest_errore(null,e,logabil,false);
		}
		catch(InterruptedException e)
		{
			Globs.gest_errore(null,e,logabil,false);
		}
		
// pag whatsapp - premendo escape due volte
		finally
		{
			// Two Escape presses close the help and the settings panels and run even after a
			// timeout.
			for(int x=1; x<=2; x++)
			{
				act.keyDown(Keys.ESCAPE).perform();
				act.keyUp(Keys.ESCAPE).perform();
			}
		}

		return version;
	}
	
	/**
	 * Returns the path of the cropped QR image, "###CONNECTED###" when no QR code exists but the
	 * chat list does, or null on other failures.
	 */
	public String getQrCode()
	{
		String pathqr=null;
		
		if (driver==null)
		{
			return pathqr;
		}
		
		WebElement input=null;
		try
		{
			input=driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath(XPATH_QRCODE)));
			TakesScreenshot screenShot=((TakesScreenshot)driver);
			File scrFile=screenShot.getScreenshotAs(OutputType.FILE);
			
			if (scrFile.exists()==true)
			{
				BufferedImage fullImg=ImageIO.read(scrFile);
				// The crop uses the element's page location and size; e.g. an element at (100,50)
				// sized 264x264 keeps pixels x 100..363 and y 50..313 of the screenshot.
				BufferedImage cropImg=fullImg.getSubimage(input.getLocation().getX(),input.getLocation().getY(),input.getSize().getWidth(),input.getSize().getHeight());
				if (cropImg!=null)
				{
					pathqr=PATH_SCREENSHOT+SCREEN_QRCODE;	
				
					File outFile=new File(pathqr);
					if (outFile.exists()==true)
					{
						outFile.delete();
					}
					
					ImageIO.write(cropImg,"png",outFile);
					
					// The screenshot temporary file is deleted only after the crop has been
					// written.
					scrFile.delete();
				}
			}
		}
		catch(TimeoutException e)
		{
		// verifico se l'eccezione è per qrcode
			Globs.gest_errore(null,e,logabil,false);
			
			// Only a NoSuchElementException cause means the QR element never appeared; other
			// timeouts fall through and return null.
			if (e.getCause() instanceof NoSuchElementException)
			{
				try
				{
					driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath(XPATH_CHATSRC)));
					return "###CONNECTED###";
				}
				catch(TimeoutException e2)
				{
					Globs.gest_errore(null,e2,logabil,false);
					return null;
				}
			}
		}
		catch(IOException e)
		{
			Globs.gest_errore(null,e,logabil,false);

			return null;
		}
		
		return pathqr;
	}

	/**
	 * Opens the chat for tel and types msg line by line, returning true once the send button was
	 * clicked and false on missing input, a disabled gate or any failure.
	 */
	public boolean sendMessage(String tel,String msg)
	{
		try
		{
			if (Globs.checkNullEmpty(tel)==true || Globs.checkNullEmpty(msg)==true)
			{
				return false;
			}
			
			// abilsend is true only after getStatus returned 2 for this session.
			if (abilsend==false)
			{
				return false;
			}
	
		// modalità rapida
			boolean chatlist=false;
			try
			{
			// ricerca chat contatto
				WebElement elem=driverWait.until(ExpectedConditions.elementToBeClickable(By.xpath(XPATH_CHATSRC)));
				elem.clear();
				// The line feed submits the search, which opens the matching chat.
				elem.sendKeys(tel+Globs.LF);
			// controllo apertura chat
				driverWait.until(ExpectedConditions.visibilityOfElementLocated(By.xpath(XPATH_TABCHAT_ELEM)));
				
				// Reached only when the results grid reports exactly one row, because
				// XPATH_TABCHAT_ELEM requires aria-rowcount="1".
				chatlist=true;
			}
			catch(TimeoutException e)
			{
				Globs.gest_errore(null,e,logabil,false);
			}
			
			if (chatlist==false)
			{
			// modalità alternativa
				tel=tel.replace("+","");		// rimuovo '+' se presente!
				// Example: "+123456" becomes "123456" and the browser loads WHATSAPPWEB_URL +
				// "send/?phone=123456".
				driver.get(WHATSAPPWEB_URL+"send/?phone="+tel);
			
				try
				{
					driver.switchTo().alert().accept();
				}
				catch(NoAlertPresentException e2) {}
				
				try
				{
				// verifica se numero contatto sia valido
					WebElement input=driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath("/html/body/div[1]/div/span[2]/div/span/div/div/div/div/div/div[2]/div/div")));
					if (input!=null)
					{
						input.click();
						return false;
					}
				}
				catch(TimeoutException e2)
				{
					Globs.gest_errore(null,e2,logabil,false);
				}
			}
	
			try
			{
			// pulisco messaggio
				WebElement elem;
				elem=driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath(XPATH_MESSAGE_TXT)));
				elem.clear();
			// seleziono tutto e cancello
				if (Globs.checkNullEmpty(elem.getText())==false)
				{
					// clear() may leave text in the editable div, so a leftover draft is selected
					// with Ctrl+A and deleted.
					elem.sendKeys(Keys.chord(Keys.CONTROL,"a",Keys.DELETE));
				}
			// divido il messaggio per righe
				String[] msgparts=msg.split("\\n",-2);
				for(int part=0; part<msgparts.length; part++)
				{				
				// trasferisco il messaggio
					elem.sendKeys(msgparts[part]);

					if (msgparts.length>1 && part<(msgparts.length-1))
					{
						// Shift+Enter inserts a line break in the box; a plain Enter would send
						// the message early. No break follows the last part.
						new Actions(driver).keyDown(Keys.SHIFT).keyDown(Keys.ENTER).keyUp(Keys.ENTER).keyUp(Keys.SHIFT).perform();
					}
				}
				elem=driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath(XPATH_MESSAGE_BTN)));
				elem.click();
			}
			catch(TimeoutException e)
			{
				Globs.gest_errore(null,e,logabil,false);
				
				return false;
			}
			
			return true;
		}
		catch(Exception e)
		{
			Globs.gest_errore(null,e,logabil,false);
			
			return false;
		}
	}

	/**
	 * Attaches pathalleg in the chat for tel; with seldest false no chat is searched and the file
	 * goes to the chat already open.
	 */
	public boolean sendDocument(String tel,String pathalleg,boolean seldest)
	{
		try
		{
			if (Globs.checkNullEmpty(tel)==true || Globs.checkNullEmpty(pathalleg)==true)
			{
				return false;
			}
			
			if (abilsend==false)
			{
				return false;
			}
	
			boolean chatlist=false;
			if (seldest==true)
			{
				try
				{
				// ricerca chat contatto
					WebElement elem=driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath(XPATH_CHATSRC)));
					elem.clear();
					elem.sendKeys(tel+Globs.LF);
				// controllo apertura chat
					driverWait.until(ExpectedConditions.visibilityOfElementLocated(By.xpath(XPATH_TABCHAT_ELEM)));
					
					chatlist=true;
				}
				catch(TimeoutException e)
				{
					Globs.gest_errore(null,e,logabil,false);
				}
				
				if (chatlist==false)
				{
				// modalità alternativa
					tel=tel.replace("+","");		// rimuovo '+' se presente!
					driver.get(WHATSAPPWEB_URL+"send/?phone="+tel);
				
					try
					{
						driver.switchTo().alert().accept();
					}
					catch(NoAlertPresentException e2) {}
					
					try
					{
					// verifica se numero contatto sia valido
						WebElement input=driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath("/html/body/div[1]/div/span[2]/div/span/div/div/div/div/div/div[2]/div/div")));
						if (input!=null)
						{
							input.click();
							return false;
						}
					}
					catch(TimeoutException e2)
					{
						Globs.gest_errore(null,e2,logabil,false);
					}
				}
			}
			
			try
			{
			// pulisco messaggio
				WebElement elem;
				elem=driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath(XPATH_MESSAGE_TXT)));
				elem.clear();
				
			// clicco sul tasto allega
				elem=driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath(XPATH_ALLEGMENU_BTN)));
				elem.click();
				// probeContentType may return null; then, as for any unlisted type, the generic
				// document input is used.
				String mimetype=Files.probeContentType(new File(pathalleg).toPath());
				// Images and the three video types go through the media input, everything else
				// through the document input.
				if (mimetype!=null && (mimetype.startsWith("image/")==true || mimetype.equalsIgnoreCase("video/mp4")==true || mimetype.equalsIgnoreCase("video/3gpp")==true || mimetype.equalsIgnoreCase("video/quicktime")==true))
				{
					elem=driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath(XPATH_ALLEGIMAGE_BTN)));
				}
				else
				{
					elem=driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath(XPATH_ALLEGDOCUM_BTN)));
				}
				// Typing a path into a file input uploads that file directly, without the OS
				// dialog.
				elem.sendKeys(pathalleg);
				
				TimeUnit.MILLISECONDS.sleep(200);
				
			// clicco sul tasto invia
				WebElement btnsend=driverWait.until(ExpectedConditions.elementToBeClickable(By.xpath(XPATH_ALLEGSEND_BTN)));
				btnsend.click();
				// Pauses after the click before the method returns, so the upload can start before
				// the next command.
				TimeUnit.MILLISECONDS.sleep(500);
			}
			catch(TimeoutException e)
			{
				Globs.gest_errore(null,e,logabil,false);
				
				return false;
			}
			
			return true;
		}
		catch(Exception e)
		{
			Globs.gest_errore(null,e,logabil,false);
			
			return false;
		}
	}
	
	/**
	 * Opens the chat for tel and saves a crop of the app's fourth top-level panel; returns the
	 * image path, or null when there is no driver, the chat was not found or the capture failed.
	 */
	public String getChatScreenShot(String tel)
	{
		String pathimg=null;

		if (driver==null)
		{
			return pathimg;
		}

	// controllo che la url corrente sia quella prevista
		if (Globs.checkNullEmpty(driver.getCurrentUrl())==true || driver.getCurrentUrl().equals(WHATSAPPWEB_URL)==false)
		{
			driver.get(WHATSAPPWEB_URL);
			
			try
			{
				driver.switchTo().alert().accept();
			}
			catch(NoAlertPresentException e) {}
		}
				
		try
		{
		// ricerca chat contatto
			WebElement elem=driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath(XPATH_CHATSRC)));
			elem.clear();
			elem.sendKeys(tel+Globs.LF);
		// controllo apertura chat
			driverWait.until(ExpectedConditions.visibilityOfElementLocated(By.xpath(XPATH_TABCHAT_ELEM)));
		}
		catch(TimeoutException e)
		{
			Globs.gest_errore(null,e,logabil,false);
			
			return null;
		}
		
		try
		{
			// Absolute position of the panel to capture inside the app root.
			WebElement input=driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath("//*[@id=\"app\"]/div/div/div[4]")));
			TakesScreenshot screenShot=((TakesScreenshot)driver);
			File scrFile=screenShot.getScreenshotAs(OutputType.FILE);
			
			if (scrFile.exists()==true)
			{
				BufferedImage fullImg=ImageIO.read(scrFile);
				BufferedImage cropImg=fullImg.getSubimage(input.getLocation().getX(),input.getLocation().getY(),input.getSize().getWidth(),input.getSize().getHeight());
				if (cropImg!=null)
				{
					pathimg=PATH_SCREENSHOT+SCREEN_CHATLIST;
					
					File outFile=new File(pathimg);
					if (outFile.exists()==true)
					{
						outFile.delete();
					}
					
					ImageIO.write(cropImg,"png",outFile);
					
					scrFile.delete();
				}
			}
		}
		catch(TimeoutException e)
		{
			Globs.gest_errore(null,e,logabil,false);
		}
		catch(IOException e)
		{
			Globs.gest_errore(null,e,logabil,false);
		}
		
		return pathimg;
	}

	/**
	 * Brings the window to the front and opens the chat for tel; returns false when there is no
	 * driver or the chat is not found within the wait.
	 */
	public boolean showChat(String tel)
	{
		if (driver==null)
		{
			return false;
		}
		
		openBrowser(true);
		
	// controllo che la url corrente sia quella prevista
		if (Globs.checkNullEmpty(driver.getCurrentUrl())==true || driver.getCurrentUrl().equals(WHATSAPPWEB_URL)==false)
		{
			driver.get(WHATSAPPWEB_URL);
			
			try
			{
				driver.switchTo().alert().accept();
			}
			catch(NoAlertPresentException e) {}
		}
				
		try
		{
		// premo tasto ESCAPE
			new Actions(driver).keyDown(Keys.ESCAPE).perform();
			new Actions(driver).keyUp(Keys.ESCAPE).perform();
		// ricerca chat contatto
			WebElement elem=driverWait.until(ExpectedConditions.presenceOfElementLocated(By.xpath(XPATH_CHATSRC)));
			elem.clear();
			elem.sendKeys(tel+Globs.LF);
		// controllo apertura chat
			driverWait.until(ExpectedConditions.visibilityOfElementLocated(By.xpath(XPATH_TABCHAT_ELEM)));
		}
		catch(TimeoutException e)
		{
			Globs.gest_errore(null,e,logabil,false);
			
			return false;
		}
		
		return true;
	}
	
	// Method to get the author headers of all visible messages
	public List<WebElement> getVisableMessages()
	{
		// Each message element marked with an author holds the author element that is collected.
		List<WebElement> messagesWithHeader=driver.findElements(By.cssSelector(".has-author"));
		List<WebElement> headers=new ArrayList<>();
		
		for (WebElement msg:messagesWithHeader)
		{
			// findElement throws NoSuchElementException if a matched message lacks either nested
			// class, which ends the whole call.
			WebElement header=msg.findElement(By.cssSelector(".message-author")).findElement(By.cssSelector(".text-clickable"));
			headers.add(header);
		}

		return headers;
	}
	
	// Method to get new unread message chat
	public WebElement getNewMessageChat()
	{
		try
		{
			// Takes only the first unread badge found in the page.
			WebElement newMsgNotification=driver.findElement(By.cssSelector(".icon-meta.unread-count"));
			// The path climbs seven parent levels from the badge to the element returned as the
			// chat entry.
			return newMsgNotification.findElement(By.xpath("./../../../../../../.."));
			
		}
		catch(Exception e)
		{
			// Every failure, not only a missing badge, is reported with this message and yields
			// null.
			System.out.println("No new messages.");
		}
		
		return null;
	}
}
