/*
 * Sends HTTP requests to remote handlers and returns each response body as a string. Three methods
 * target request.ashx under baseUrl. Each builds a query string and appends a sec value, which is
 * hashed from the query's lowercase form plus a fixed key suffix. Each then passes the URL through
 * AppUtils.buildRequestUrl and reads the UTF-8 body line by line. A chat method and a stats ping
 * use their own hosts; the chat call sends no sec value and accepts gzip bodies, and the ping
 * discards its response. Every method catches its exceptions, so a failure shows up only as an
 * empty string or as no effect.
 */
package com.tormelin.webbook;

import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.storage.AppUtils;
import com.changdupay.util.MD5Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class WebBookRequests {

	/**
	 * Read at call time by the three request.ashx methods, so assigning a new value redirects all
	 * of them at once.
	 */
	public static String baseUrl="http://203.0.113.10:8012";
	public static String requestBookPage(String domain,String page,String count,String extra)
	{
		BufferedReader reader1 = null;
		InputStream input = null;
		InputStreamReader reader = null;
		String info = "";
		String url = baseUrl+"/request.ashx";

		try {										
			
			// Values are inserted as given, with no encoding here. Example: domain "a", page "1",
			// count "20", extra "x=y" gives
			// "domain=a&pageindex=1&pagecount=20&output=json&source=android&ver=90&mt=4&x=y". An
			// empty extra leaves a trailing "&".
			String str = "domain="+domain+"&pageindex="+page+"&pagecount="+count+"&output=json&source=android&ver=90&mt=4&"+extra;	
			// The hash covers the lowercased query, but the query is sent in its original case.
			String md5str = new MD5Util().md5(str.toLowerCase()+"&key=YOUR_SIGN_KEY");
			String paramsUrl = str + "&sec=" + md5str;
			Uri u = Uri.parse(url + "?" + paramsUrl);
			String strUrl = u.toString();
			// The Host header below comes from u, so it names the host from before this rewrite.
			strUrl = AppUtils.buildRequestUrl(strUrl);
			URL url1 = new URL(strUrl);
			HttpURLConnection conn1 = (HttpURLConnection) url1.openConnection();

			// Only the connect phase has a timeout; reading the body waits as long as the
			// connection's default read timeout allows.
			conn1.setConnectTimeout(30000);
			conn1.setRequestProperty("Host", u.getHost());
			conn1.setRequestMethod("GET");
			conn1.setDoInput(true);
			conn1.connect();
			input = conn1.getInputStream();

			try {
				reader = new InputStreamReader(input, "UTF-8");
				reader1 = new BufferedReader(reader);
				info = "";
				StringBuffer sb1 = new StringBuffer();
				String line;
				// If memory runs out mid-read, the error is printed and the lines gathered so far
				// are returned as a partial body.
				try{
					while ((line = reader1.readLine()) != null) {
						// Every line, the last included, gets "\n" appended, so a non-empty result
						// always ends with a newline and CRLF endings become LF.
						sb1.append(line).append("\n");
					}
				}catch(OutOfMemoryError error)
				{
					error.printStackTrace();
				}
				
				info = sb1.toString();

				// These streams are closed again in the finally block below; a second close error
				// is only printed.
				reader1.close();
				reader.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally{
			try {
				if (input != null)
					input.close();
				if (reader1 != null)
					reader1.close();
				if (reader != null)
					reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Stays "" when any step throws, so callers cannot tell a failed request from an empty
		// body.
		return info;
	}

	public static String requestDomainQuery(String domain,String extra)
	{
		BufferedReader reader1 = null;
		InputStream input = null;
		InputStreamReader reader = null;
		String info = "";
		String url = baseUrl+"/request.ashx";

		try {										
			
			// Same as requestBookPage without paging. Example: domain "a", extra "x=y" gives
			// "domain=a&output=json&source=android&ver=90&mt=4&x=y". This read loop has no
			// OutOfMemoryError catch.
			String str = "domain="+domain+"&output=json&source=android&ver=90&mt=4&"+extra;	
			String md5str = new MD5Util().md5(str.toLowerCase()+"&key=YOUR_SIGN_KEY");
			String paramsUrl = str + "&sec=" + md5str;
			Uri u = Uri.parse(url + "?" + paramsUrl);
			String strUrl = u.toString();
			strUrl = AppUtils.buildRequestUrl(strUrl);
			URL url1 = new URL(strUrl);
			HttpURLConnection conn1 = (HttpURLConnection) url1.openConnection();
			
			conn1.setConnectTimeout(30000);
			conn1.setRequestMethod("GET");
			conn1.setRequestProperty("Host", u.getHost());
			conn1.setDoInput(true);
			conn1.connect();
			input = conn1.getInputStream();
			
			try {
				reader = new InputStreamReader(input, "UTF-8");
				reader1 = new BufferedReader(reader);
				info = "";
				StringBuffer sb1 = new StringBuffer();
				String line;
				while ((line = reader1.readLine()) != null) {
					sb1.append(line).append("\n");
				}
				info = sb1.toString();
				
				reader1.close();
				reader.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally{
			try {
				if (input != null)
					input.close();
				if (reader1 != null)
					reader1.close();
				if (reader != null)
					reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return info;
	}
	
	public static String postRequest(String domain,String post)
	{
		BufferedReader reader1 = null;
		InputStream input = null;
		InputStreamReader reader = null;
		OutputStream output = null;
		String info = "";
		String url = baseUrl+"/request.ashx";

		try {										
			
			// No extra parameters are appended, so the query ends at "mt=4". The sec value covers
			// only this query, not the POST body.
			String str = "domain="+domain+"&output=json&source=android&ver=90&mt=4";	
			String md5str = new MD5Util().md5(str.toLowerCase()+"&key=YOUR_SIGN_KEY");
			String paramsUrl = str + "&sec=" + md5str;
			Uri u = Uri.parse(url + "?" + paramsUrl);
			String strUrl = u.toString();
			strUrl = AppUtils.buildRequestUrl(strUrl);
			URL url1 = new URL(strUrl);
			HttpURLConnection conn1 = (HttpURLConnection) url1.openConnection();

			conn1.setConnectTimeout(30000);
			conn1.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn1.setRequestProperty("Host", u.getHost());
			
			conn1.setRequestMethod("POST"); 
			conn1.setDoInput(true);
			
			// Opening the output stream starts the request, so no explicit connect() call is made.
			output = conn1.getOutputStream();
			// The body is written as UTF-8 bytes under the form-urlencoded content type set above.
			output.write(post.getBytes("UTF-8"));
			
			output.close();
			
			// Only a 200 response is read; any other status returns "".
			int responseCode = conn1.getResponseCode();
			if (200 == responseCode) {
				input = conn1.getInputStream();
			
				reader = new InputStreamReader(input, "UTF-8");
				reader1 = new BufferedReader(reader);
				info = "";
				StringBuffer sb1 = new StringBuffer();
				String line;
				while ((line = reader1.readLine()) != null) {
					sb1.append(line).append("\n");
				}
				info = sb1.toString();
				
				reader1.close();
				reader.close();
				input.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally{
			try {
				if (input != null)
					input.close();
				if (reader1 != null)
					reader1.close();
				if (reader != null)
					reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return info;
		
	}
	
	/**
	 * 请求聊天行为
	 * @param action 行为ID
	 * @param extra 额外参数
	 * @return 返回信息
	 */
	public static String requestChatAction(String action,String extra){
		BufferedReader reader1 = null;
		InputStream input = null;
		InputStreamReader reader = null;
		String info = "";
		// A fixed host, independent of baseUrl and not signed.
		String url = "http://chat.example/Chat/Request.ashx";

		try {										
			
			String strParames = "?ActionId="+action;
			strParames += "&DeviceId=" + 0 +"&UserId=" + 0;
			// extra is appended directly after UserId, so it must begin with "&". Example: action
			// "5", extra "&Text=hi" gives "?ActionId=5&DeviceId=0&UserId=0&Text=hi".
			strParames += extra;
			
			
			Uri u = Uri.parse(url + strParames);
			String strUrl = u.toString();
			strUrl = AppUtils.buildRequestUrl(strUrl);
			URL url1 = new URL(strUrl);
			HttpURLConnection conn1 = (HttpURLConnection) url1.openConnection();
			
			conn1.setConnectTimeout(30000);
			conn1.setRequestMethod("GET");
			conn1.setRequestProperty("Host", u.getHost());
			conn1.setDoInput(true);
			conn1.connect();
			
			String encode = conn1.getContentEncoding();
			// A null or empty Content-Encoding falls through to the plain stream; only "gzip" is
			// decompressed.
			if (!TextUtils.isEmpty(encode) && encode.toLowerCase().equalsIgnoreCase("gzip"))
			{
				input = new GZIPInputStream(conn1.getInputStream());
			}
			else
			{
				input = conn1.getInputStream();
			}
			
			try {
				reader = new InputStreamReader(input, "UTF-8");
				reader1 = new BufferedReader(reader);
				info = "";
				StringBuffer sb1 = new StringBuffer();
				String line;
				while ((line = reader1.readLine()) != null) {
					sb1.append(line).append("\n");
				}
				info = sb1.toString();
				
				reader1.close();
				reader.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		finally{
			try {
				if (input != null)
					input.close();
				if (reader1 != null)
					reader1.close();
				if (reader != null)
					reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return info;
	}
	
	public static void pingI4Handler(String params){
		InputStream stream = null;
		// Unlike the other methods, this URL is not passed through AppUtils.buildRequestUrl.
		String url = "http://stats.example/output/i4Handler.ashx";
		try {			

			// The hash covers params exactly as given, without lowercasing, plus the apikey
			// suffix.
			String md5str = new MD5Util().md5(params + "&apikey=YOUR_API_KEY");
			String paramsUrl = params + "&sec=" + md5str;
			Uri u = Uri.parse(url + "?" + paramsUrl);
			String strUrl = u.toString();
			URL url1 = new URL(strUrl);
			HttpURLConnection conn1 = (HttpURLConnection) url1.openConnection();
			
			conn1.setConnectTimeout(30000);
			conn1.setRequestMethod("GET");
			conn1.setRequestProperty("Host", u.getHost());
			conn1.setDoInput(true);
			conn1.connect();
			
			// Getting the input stream makes the request complete. The body is never read, so the
			// call returns nothing and any failure is only printed.
			stream = conn1.getInputStream();
			stream.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if (stream != null)
			{
				try {
					stream.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}
}
