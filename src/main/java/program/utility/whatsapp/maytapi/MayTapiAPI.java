/*
 * Wraps a REST gateway over HttpURLConnection: each public call checks the account map, builds a
 * base URL from its whatsappacc_api_host, whatsappacc_api_proid and usually whatsappacc_api_devid
 * values, and passes an endpoint suffix to httpRequest, which returns the whole response body as
 * one string. getQrImage makes its own connection instead and streams the image bytes to a file,
 * returning that file's path. getDataFromParams renders parameters either as a URL-encoded query
 * string (type 0) or as a flat JSON object of string values (type 1). The account map is the only
 * shared state, and it is read again on every call.
 */
package program.utility.whatsapp.maytapi;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;

import program.globs.Globs;
import program.globs.MyHashMap;

public class MayTapiAPI 
{
  private JFrame frame = null;
  /**
   * Account settings whose whatsappacc_api_* keys give the URL parts and the token sent in the
   * x-maytapi-key header of every request.
   */
  private MyHashMap account = null;

  public MayTapiAPI(JFrame frame,MyHashMap account)
  {
    this.frame = frame;
    this.account = account;
  }
                                  
  /**
   * Endpoint suffixes such as this one are appended to the base URL, so the device's status is
   * read from host+proid+"/"+devid+"/status".
   */
  public static final String INSTANCE_STATUS = "/status";

  public String getStatus() throws Exception
  {
    String response = null;
    
    try 
    {
      // parametri account
      if (this.account == null || this.account.isEmpty()) 
        throw new Exception("Errore: parametri account whatsapp non validi!");
      
      LinkedHashMap<String,String> params = null;
      // The host value is joined to the proid value with nothing between them, so any slash has to
      // be part of the host value already; host "h/", proid "p" and devid "d" give "h/p/d".
      String URL = this.account.getString("whatsappacc_api_host") + this.account.getString("whatsappacc_api_proid") + "/" + this.account.getString("whatsappacc_api_devid");
      // With null params, httpRequest's GET branch gets Globs.DEF_STRING back from
      // getDataFromParams, so only that value follows the endpoint in the URL.
      response = httpRequest(URL,INSTANCE_STATUS,"GET",params);

    } 
    catch (Exception e) 
    {
      response = null;
      // Rethrowing passes the original exception to the caller unchanged, so the reset of response
      // above is never returned.
      throw e;
    }
    
    return response;
  }

  public static final String INSTANCE_QUEUE = "/queue";

  public String getQueue() throws Exception
  {
    String response = null;
    
    try 
    {
      // parametri account
      if (this.account == null || this.account.isEmpty()) 
        throw new Exception("Errore: parametri account whatsapp non validi!");
      
      LinkedHashMap<String,String> params = null;
      String URL = this.account.getString("whatsappacc_api_host") + this.account.getString("whatsappacc_api_proid") + "/" + this.account.getString("whatsappacc_api_devid");
      // chiamata http
      response = httpRequest(URL,INSTANCE_QUEUE,"GET",params);

    } 
    catch (Exception e) 
    {
      response = null;
      throw e;
    }
    
    return response;
  }

  public static final String INSTANCE_LOG = "/logs";

  public String getLog() throws Exception
  {
    String response = null;
    
    try 
    {
      // parametri account
      if (this.account == null || this.account.isEmpty()) 
        throw new Exception("Errore: parametri account whatsapp non validi!");
      
      LinkedHashMap<String,String> params = null;
      // Unlike the other calls, the whatsappacc_api_devid segment is left out, so logs are
      // requested at host+proid+"/logs".
      String URL = this.account.getString("whatsappacc_api_host") + this.account.getString("whatsappacc_api_proid");
      // chiamata http
      response = httpRequest(URL,INSTANCE_LOG,"GET",params);

    } 
    catch (Exception e) 
    {
      response = null;
      throw e;
    }
    
    return response;
  }

  public static final String INSTANCE_QRCODE = "/qrCode";

  /**
   * Builds the URL and headers itself rather than using httpRequest, because the body is binary
   * and has to be copied to disk instead of read as text lines.
   */
  public String getQrImage() throws Exception
  {    
    String response = null;
    
    HttpURLConnection httpConn = null;
    InputStream is = null;
    FileOutputStream fos = null;
    
    try 
    {
      // parametri account
      if (this.account == null || this.account.isEmpty()) 
        throw new Exception("Errore: parametri account whatsapp non validi!");
      
      LinkedHashMap<String,String> params = null;
      String URL1 = this.account.getString("whatsappacc_api_host") + this.account.getString("whatsappacc_api_proid") + "/" + this.account.getString("whatsappacc_api_devid");
      // Params are null here, so type 0 returns Globs.DEF_STRING at once and no query string is
      // built.
      String getParams = getDataFromParams(0,"GET",params);
      
      URL httpURL = new URL(URL1 + INSTANCE_QRCODE + getParams);
      httpConn = (HttpURLConnection) httpURL.openConnection();
      
      // timeout di connessione
      httpConn.setConnectTimeout(2000);
      
      httpConn.setRequestMethod("GET");
      httpConn.setUseCaches(false);
      
      httpConn.setRequestProperty("User-Agent",Globs.APP_NAME + "_" + Globs.APP_VERS);
      httpConn.setRequestProperty("Content-Type","application/json" + ";charset=UTF-8");
      httpConn.setRequestProperty("Accept","application/json" + ";charset=UTF-8");
      // token
      httpConn.setRequestProperty("x-maytapi-key",this.account.getString("whatsappacc_api_token"));

      // getResponseCode sends the request. Only 200 counts as success here, while httpRequest also
      // accepts 201.
      if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) 
      {
        // The error body's lines are joined without separators and placed in the exception
        // message.
        BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getErrorStream()));
        StringBuffer strbuf = new StringBuffer();
        String inputLine = null;
        
        while ((inputLine = br.readLine()) != null) 
          strbuf.append(inputLine);

        throw new Exception("getQrImage() - Errore HTTP: " + httpConn.getResponseCode() + " - " + httpConn.getResponseMessage() + " \n\nDettagli: \n\n" + strbuf.toString() + "\n\n");
      }
      
      is = httpConn.getInputStream();
      
      if (is != null) 
      {
        // salva immagine...
        fos = new FileOutputStream(Globs.PATH_STAMPE + "maytapi_qrcode.png");
    
        int nRead = -1;
        byte[] data = new byte[1024];

        // read returns up to 1024 bytes per pass and -1 at end of stream; only the nRead bytes
        // actually filled are written.
        while ((nRead = is.read(data,0,data.length)) != -1) 
          fos.write(data,0,nRead); 

        fos.flush();
        // The path is set only after the whole body has been copied and flushed, so a failure
        // during the copy leaves response null.
        response = Globs.PATH_STAMPE + "maytapi_qrcode.png";
      }

      // A null input stream leaves response null and ends in this exception rather than returning
      // no path.
      if (Globs.checkNullEmpty(response)) 
        throw new Exception("getQrImage() - Errore HTTP: Errore lettura risposta del Server!");
    } 
    catch (Exception e) 
    {
      throw e;
    }
    finally
    {
      // Closing happens here for success and failure alike: first the file, then the stream, then
      // the connection.
      if (fos != null)
        fos.close();
      if (is != null) 
        is.close();
      if (httpConn != null) 
        httpConn.disconnect();
    }

    return response;
  }

  public static final String MESSAGES_SEND = "/sendMessage";

  /**
   * Sends params as a JSON POST body; {a=1, b=x} is sent as {"a": "1","b": "x"}, because every
   * value is quoted as a string.
   */
  public String sendMessage(LinkedHashMap<String,String> params) throws Exception
  {
    String response = null;
    
    try 
    {
      // parametri account
      if (this.account == null || this.account.isEmpty()) 
        throw new Exception("Errore: parametri account whatsapp non validi!");
      
      if (params == null) 
        throw new Exception("sendMessage() - Errore: parametri mancanti!");
      
      String URL = this.account.getString("whatsappacc_api_host") + this.account.getString("whatsappacc_api_proid") + "/" + this.account.getString("whatsappacc_api_devid");
      // chiamata http
      response = httpRequest(URL,MESSAGES_SEND,"POST",params);

    } 
    catch (Exception e) 
    {
      response = null;
      throw e;
    }
    
    return response;
  }

  /**
   * Sends one request and returns the response body as text. It accepts 200 and 201 as success and
   * also returns error bodies instead of throwing, so callers must read the text to see whether
   * the call failed.
   */
  private String httpRequest(String url,String endpoint,String requestMethod,LinkedHashMap<String,String> params) throws Exception
  {
    String response = null;
    HttpURLConnection httpConn = null;
    
    try 
    {
      // parametri account
      if (this.account == null || this.account.isEmpty()) 
        throw new Exception("Errore: parametri account whatsapp non validi!");
      // parametri http
      if (Globs.checkNullEmpty(url)) 
        throw new Exception("Errore: parametro URL mancante!");
      if (Globs.checkNullEmpty(endpoint)) 
        throw new Exception("Errore: parametro Endpoint mancante!");
      if (requestMethod == null) 
        throw new Exception(endpoint + " - Errore: requestMethod mancante!");
      
      // connessione http
      String getParams = Globs.DEF_STRING;

      // Only GET adds anything to the URL, and every GET caller in this class passes null params,
      // so just Globs.DEF_STRING is appended.
      if (requestMethod.equals("GET")) 
        getParams = getDataFromParams(1,requestMethod,params);
      
      URL httpURL = new URL(url + endpoint + getParams);
      httpConn = (HttpURLConnection) httpURL.openConnection();
      
      // timeout di connessione
      httpConn.setConnectTimeout(2000);
      
      httpConn.setRequestMethod(requestMethod);
      httpConn.setUseCaches(false);
      
      httpConn.setRequestProperty("User-Agent",Globs.APP_NAME + "_" + Globs.APP_VERS);
      httpConn.setRequestProperty("Content-Type","application/json" + ";charset=UTF-8");
      httpConn.setRequestProperty("Accept","application/json" + ";charset=UTF-8");
      // token
      httpConn.setRequestProperty("x-maytapi-key",this.account.getString("whatsappacc_api_token"));
      
      // setDoOutput must be set before getOutputStream, or the body cannot be written.
      if (requestMethod.equals("POST")) 
      {
        if (params == null) 
          throw new Exception(endpoint + " - Errore: parametri mancanti!");
        // dati del messaggio
        httpConn.setDoOutput(true);
        
        byte[] requestData = getDataFromParams(1,requestMethod,params).getBytes(StandardCharsets.UTF_8);

        // The fixed length is the UTF-8 byte count, not the character count: "è" counts as 2
        // bytes. The number of bytes written must equal this length exactly.
        httpConn.setFixedLengthStreamingMode(requestData.length);
          
        OutputStream outputStream = httpConn.getOutputStream();
        outputStream.write(requestData);
        outputStream.flush();
        outputStream.close();
      }

      BufferedReader br = null;
    
      // On 200 or 201 the body comes from the input stream. Otherwise the error stream is used if
      // one exists, and failing that the input stream, which throws IOException for 4xx and 5xx
      // codes.
      if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK || httpConn.getResponseCode() == HttpURLConnection.HTTP_CREATED) 
        br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
      else 
      if (httpConn.getErrorStream() != null) 
        br = new BufferedReader(new InputStreamReader(httpConn.getErrorStream()));
      else
        br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
      
      // Lines are appended without line breaks, so a multi-line JSON body comes back as a single
      // line.
      StringBuffer strbuf = new StringBuffer();
      String inputLine = null;
        
      while ((inputLine = br.readLine()) != null) 
        strbuf.append(inputLine);

      br.close();

      if (strbuf != null) 
        response = strbuf.toString();
        
      // An empty body is an error even when the status code was a success.
      if (Globs.checkNullEmpty(response)) 
        throw new Exception(endpoint + " - Errore HTTP: Errore lettura risposta del Server!");
    }
    catch(Exception e)
    {
      throw e;
    }
    finally
    {
      // Disconnecting in finally releases the connection on both success and exception.
      if (httpConn != null) 
        httpConn.disconnect();
    }
      
    return response;
  }

  /**
   * Type 0 builds a query string in entry order. Values are URL-encoded and keys are not, so {q="a
   * b"} on GET becomes "?q=a+b". Type 1 builds a JSON object whose values are escaped by
   * escapeJSON, and any other type returns the starting value unchanged.
   */
  private String getDataFromParams(int type,String requestMethod,LinkedHashMap<String,String> params)
  {
    String data = Globs.DEF_STRING;
    
    if (params == null || params.isEmpty()) 
      return data;

    try 
    {
      if (type == 0) 
      {
        for (Map.Entry<String,String> entry: params.entrySet())
        {
          if (!data.isEmpty()) 
            data = data + "&";
          else
          if (requestMethod.equals("GET")) 
            data = data + "?";
          
          data = data + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(),"UTF-8");
        }
      }
      else
      if (type == 1) 
      {
        data = data + "{";
      
        for (Map.Entry<String,String> entry: params.entrySet()) 
          data = data + "\"" + entry.getKey() + "\": \"" + escapeJSON(entry.getValue()) + "\",";
      
        // Drops the comma left after the last pair so the object stays valid JSON.
        if (data.endsWith(",")) 
          data = data.substring(0,data.length() - 1);
        
        data = data + "}";
      }
    } 
    catch (UnsupportedEncodingException e) 
    {
      // Every Java platform must support UTF-8, so this handler is not expected to run; if it did,
      // the partly built string would be returned.
      e.printStackTrace();
    }
    
    return data;
  }

  /**
   * The backslash is replaced first so that backslashes added by later replacements are not
   * doubled again: a"b followed by a newline becomes a\"b\n. A null value throws
   * NullPointerException at the first replace.
   */
  private String escapeJSON(String str)
  {
    str = str.replace("\\","\\\\");
    str = str.replace("\"","\\\"");
    str = str.replace("\b","\\b");
    str = str.replace("\f","\\f");
    str = str.replace("\n","\\n");
    str = str.replace("\r","\\r");
    str = str.replace("\t","\\t");
    return str;
  }

}
