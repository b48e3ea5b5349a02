/*
 * Runs one online check. show opens a progress dialog and starts a worker that performs an HTTP
 * GET with fetchResponse. If the check is still running, the worker stores the reply in result and
 * posts dismiss to the UI thread. cancel or dismiss then runs onFinished, which reads result.
 * result starts as "-Cancel-", and error texts begin with "-".
 */
package unnamed;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;
import com.zaltaza.bd_IrrEnSpa_ZALTAZA.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class OnlineValidator
{
	private Runnable onFinished;

	BDicty dicty;
	/**
	 * result holds "-Cancel-" until a reply is stored.
	 */
	String url,result;

	private AlertDialog dialog;
	TextView statusView;
	/**
	 * running is true from show until cancel or dismiss; the worker drops its reply once running
	 * is false.
	 */
	boolean running,cancelled;

	private void showStatus(String text)
	{
		if (running)
		{
			dicty.runOnUiThread(new ValidatorStatusRunnable(this,text));
		}
	}

	/**
	 * Returns the body as text, or a message beginning with "-" when the URL, the status, the
	 * length or the connection fails.
	 */
	final String fetchResponse(String urlString)
	{
		URL url;
		String errMsg,textValue;
		byte[] data;
		InputStream ins;
		int bytes,segment,written;

		try
		{
			url=new URL(urlString);
		}
		catch (MalformedURLException ex)
		{
			System.out.println(ex);
			return "- Malformed URL";
		}
		errMsg=null;
		try
		{
			//connect to server
			showStatus("Contacting Lexora server...");
			HttpURLConnection connection=(HttpURLConnection)url.openConnection();

			//check response
			if (connection.getResponseCode()!=200) //error?
			{
				errMsg="- Invalid code.";
				connection.disconnect();
				return errMsg;
			}

			//get response
			showStatus("Retrieving response...");
			ins=connection.getInputStream();
			bytes=connection.getContentLength();
			data=null;
			// The body is read only when Content-Length is positive; otherwise the reply becomes
			// "- Failed to receive response".
			if (bytes>0)
			{
				data=new byte[bytes];
				segment=bytes;
				written=0;
				// Repeated reads fill the buffer from offset written until all bytes have arrived.
				while ((written!=bytes)&&(segment!=-1))
				{
					segment=ins.read(data,written,bytes-written);
					written+=segment;
				}
			}
			ins.close();
			connection.disconnect();

			//final response
			if (data!=null) textValue=new String(data);
			else textValue="- Failed to receive response";
		}
		catch (Exception ex)
		{
			showStatus("Error!");
			System.out.println(ex);
			textValue="- Error contacting server";
		}
		return textValue;
	}

	OnlineValidator(BDicty dicty,String url)
	{
		this.url=url;
		this.dicty=dicty;
		result="-Cancel-";
		System.out.println("Created OnlineValidator("+url+")");
	}

	/**
	 * onFinished runs right away; result stays "-Cancel-" unless a reply was already stored.
	 */
	final void cancel()
	{
		if (running)
		{
			running=false;
			cancelled=true;
			onFinished.run();
		}
	}
	/**
	 * Reached on the UI thread through ValidatorResultRunnable after result has been set.
	 */
	final void dismiss()
	{
		if (running)
		{
			running=false;
			dialog.dismiss();
			onFinished.run();
		}
	}
	void show()
	{
		AlertDialog.Builder adlg;
		LayoutInflater li;
		View w;

		//show
		adlg=new AlertDialog.Builder(dicty);
		li=LayoutInflater.from(dicty);
		w=li.inflate(R.layout.onlinev,null);
		statusView=(TextView)w.findViewById(R.id.onlinev_txt1);
		adlg.setTitle("Online verification");
		adlg.setView(w);
		adlg.setNegativeButton("Cancel",new ValidatorCancelListener(this));
		dialog=adlg.create();
		dialog.show();

		//connect thread
		running=true;
		adlg.setOnCancelListener(new ValidatorDismissListener(this));
		new Thread(new ValidatorRequestRunnable(this)).start();
	}

	void setOnFinished(Runnable task)
	{
		onFinished=task;
	}
}
