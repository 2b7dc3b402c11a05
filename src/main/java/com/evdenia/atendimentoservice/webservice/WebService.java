/*
 * Base thread for server calls. Subclasses build URLs on urlModelo and fetch text with getURLData
 * or getRESTFileContent. They report outcomes to an optional Handler as Messages whose arg1 is one
 * of the OPERATION codes. Static helpers cover hex-encoded deflate, zlib inflate, MD5 and date
 * parsing, and the HTTP client and compression flag are shared by every instance.
 */
package com.evdenia.atendimentoservice.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class WebService extends Thread {

	public final static int OPERATION_COMPLETED    = 1;
	public final static int OPERATION_FAILED       = 2;
	public final static int OPERATION_WITHOUT_RESULTS = 3;
	public final static int OPERATION_COUNT        = 4;
	public final static int OPERATION_PACK_LOADED  = 5;
	public final static int OPERATION_PACK_FAILED  = 6;
	
	public final static int WEBBOLETAS = 1;

	/**
	 * Shared base URL that request paths are appended to.
	 */
	public static String urlModelo = "http://atendimento.example/services/";
	
	public static String urlFabrica = "";

	/**
	 * When true, getURLData treats every response body as a zlib stream and inflates it.
	 */
	public static Boolean useCompress = false;
	
	private Context context;
	protected Handler handle;	
	protected int recordsPack = 10;
	protected int records  = 0;
	protected int read     = 0;
	public final static int ATTEMPTS = 4;
	protected int attempts  = 0;
	private static HttpClient httpclient = null;
	
	/**
	 * Leaves handle null, so instances built this way never dispatch messages.
	 */
	WebService(Context context) {
		this.context = context;
	}
	
	public WebService(Handler handle) {
		this.handle = handle;
	}
	
	/**
	 * Deflates the UTF-8 bytes, then drops the two-byte zlib header and the four-byte checksum
	 * trailer. Each remaining byte is written as two uppercase hex digits, so a byte of -1 becomes
	 * FF. Returns an empty string on encoding failure.
	 */
	public static String compress(String base) {
		String buffer = "";
		try {
			byte[] input = base.getBytes("UTF-8");
		    byte[] output = new byte[base.length() * 2];

		    Deflater compresser = new Deflater();
		    compresser.setInput(input);
		    compresser.finish();
		    int compressedDataLength = compresser.deflate(output);

		    // Remove o Header e o Footer.
		    for (int i = 2; i < compressedDataLength - 4; i++) {
		    	String caracter = String.format("%02X", output[i]);
		    	if (caracter.length() == 1) {
		    		caracter = "0"+caracter;
		    	}
		    	buffer += caracter;
		    }
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return buffer;
	}  
	
	/**
	 * Reads the whole zlib stream in 32-byte chunks and decodes it with the platform default
	 * charset.
	 */
	public static String decompress(byte[] compressed) throws IOException { 
	    ByteArrayInputStream is = new ByteArrayInputStream(compressed); 
	    InflaterInputStream gis = new InflaterInputStream(is);
        ByteArrayOutputStream saida = new ByteArrayOutputStream();  
	    byte[] data = new byte[32];
	    int bytesRead;
	    while ((bytesRead = gis.read(data)) != -1) {
	    	saida.write(data, 0, bytesRead);
	    }  
        gis.close();
        is.close();
        return saida.toString();  
	} 	
	
	/**
	 * Reads the whole body in 1 KB chunks; on a malformed URL or I/O error it returns an empty
	 * string, never null.
	 */
	protected String getURLData(String address) {
		String result="";
		try {
			URL u = new URL(address);
			InputStream in = new BufferedInputStream(u.openStream());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n = 0;
			while (-1 != (n = in.read(buf))) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			byte[] response = out.toByteArray();
			if (useCompress) {
				result = decompress(response);
			} else {
				result = new String(response, "UTF-8");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public Context getContext() {
		return context;
	}	

	protected String getRESTData(String url) {
		return getRESTFileContent(url);
	}	
	
	private String toString(InputStream is) throws IOException {
        byte[] bytes = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int lidos;
        // Stops when read returns -1 at end of stream, or 0. Bytes are decoded with the platform
        // default charset.
        while ((lidos = is.read(bytes)) > 0) {
            baos.write(bytes, 0, lidos);
        }
        return new String(baos.toByteArray());
    }	
	
	/**
	 * Returns the body text, or null when the response has no entity or the request fails. A
	 * failure also posts OPERATION_FAILED with the exception message when a handler is set.
	 */
	public String getRESTFileContent( String url ) {
		if (httpclient == null)
			httpclient = new DefaultHttpClient();
		
		HttpGet httpget = new HttpGet(url);
		HttpResponse response;
		
		try {
		    response = httpclient.execute(httpget);
		    HttpEntity entity = response.getEntity();
		    if (entity != null) {
		        InputStream instream = entity.getContent();
		        String s = toString(instream);
		        instream.close();
		        return s;
		    }
		} 
		catch (Exception e) {
			if (handle != null) {
				Message msg = new Message();
				msg.arg1 = OPERATION_FAILED;
				msg.obj = e.getMessage();
				handle.sendMessage(msg);    
			}
		}
		return null;
	}		
	
	public static String md5(String senha) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}       
		// Signum 1 keeps the digest positive, and %032x pads it to 32 lowercase hex digits so
		// leading zeros are kept.
		return String.format("%032x", new BigInteger(1, md.digest(senha.getBytes())));
	}	
	
	public void dispatchMessage(int arg1, Object obj) {
		if (handle != null) {
			Message msg = new Message();
			msg.arg1 = arg1;
			msg.obj = obj;
			handle.sendMessage(msg);   
		}
	}	
	
	protected Date getDate(String data) {
		Date date = null;
		// data must not be null, and empty or unparseable text yields null. Text longer than ten
		// characters, such as a date followed by a time, is cut to its first ten before the
		// day-first parse.
		if (!data.equals("")) {
			if (data.length() > 10) {
				data = data.substring(0, 10);
			}
			SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
			if (data != null) {
				try {
					date = formato.parse(data);
				}
				catch(ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return date;
	}		
	
	public String inflate(String texto) {
		Inflater decompresser;
		String strResult ="";
		// Input bytes use the platform default charset, and a DataFormatException leaves the
		// result empty.
		try {
			decompresser = new Inflater();
			decompresser.setInput(texto.getBytes());
			// The output buffer is sized to the input length. The loop ends when inflate returns
			// 0, meaning more input is needed or the stream finished.
			byte[] result = new byte[texto.length()];
			ByteArrayOutputStream saida = new ByteArrayOutputStream();
			int resultLength;
			while ((resultLength = decompresser.inflate(result)) > 0) {
				saida.write(result, 0, resultLength);
			}
			decompresser.end();
			
			strResult = new String(saida.toByteArray(), "UTF-8");
		} 
		catch (UnsupportedEncodingException | DataFormatException e)  {
		}
		return strResult;
	}	
	
	/**
	 * Reads the REGISTROS count. A parse failure or missing key sends OPERATION_FAILED, zero sends
	 * OPERATION_WITHOUT_RESULTS, and any other count sends OPERATION_COUNT with the count as obj.
	 * The count stays in records for subclasses.
	 */
	public void count(String url) {
		String texto = getURLData(url);
		if (texto != null) {
			try {
				JSONObject item = new JSONObject(texto);	
				records = item.getInt("REGISTROS");				
			} catch (Exception e) {
				dispatchMessage(OPERATION_FAILED, e.getMessage());		
				return;
			}   
			if (records == 0) {
				dispatchMessage(OPERATION_WITHOUT_RESULTS, null);
			}
			else {
				dispatchMessage(OPERATION_COUNT, records);
			}			
		}		
	}
	
	public Date convertDate(String data) throws ParseException {
    	String mask;
    	// A dot as the third character marks the day-first form, since a year-first string has a
    	// digit there; strings shorter than three characters throw.
    	if (data.charAt(2) == '.') {
    		mask = "dd.MM.yyyy HH:mm:ss";
    	}
    	else {
    		mask = "yyyy-MM-dd HH:mm:ss";
    	}
        SimpleDateFormat formato = new SimpleDateFormat(mask);
        return formato.parse(data);    	
	}
}
