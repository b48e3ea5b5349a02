/*
 * Downloads dictionary files that are missing from the local folder. prepareDownload turns the
 * pipe-separated list into parallel URL and file-name queues. scheduleDownloadPrompt shows a
 * question after a delay; OK opens a progress dialog and starts a worker thread that runs
 * downloadAll. downloadAll fetches each file in order and stops at the first error. The UI thread
 * and the worker share the volatile running and cancelled flags. Whichever of cancel or finish
 * comes first runs onFinished, so setOnFinished must be called before the dialog is shown.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;
import com.zaltaza.bd_IrrEnSpa_ZALTAZA.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

public class DictionaryDownloader
{
	static String downloadTitle = "Downloading dictionaries";
	static String dictionaryDir = "/sdcard/Dictionaries/";

	/**
	 * Null after success; otherwise the first failing download's message, starting with "-" for
	 * errors or "+" when cancelled.
	 */
	public String errorMessage;
	/**
	 * Set by cancel on the UI thread; the worker checks it between chunks and before each file.
	 */
	public volatile boolean cancelled;

	private Runnable onFinished;

	BDicty dicty;

	//What is there to download
	private Vector urls;
	/**
	 * Parallel to urls: entry i is the local name for URL i.
	 */
	private Vector fileNames;
	private String dictionaryList;

	private AlertDialog dialog;
	TextView statusView;
	/**
	 * True from showDownloadDialog until cancel or finish; it gates status posts, the final post
	 * and onFinished, so only the first of cancel and finish acts.
	 */
	volatile boolean running; 

	public DictionaryDownloader(BDicty dicty,String dictionaryList)
	{
		this.dictionaryList=dictionaryList;
		this.dicty=dicty;
		errorMessage=null;
		cancelled=false;
	}

	public boolean prepareDownload()
	{
		String token;
		int n;
		String fileName,urlString;

		if (dictionaryList==null) return false;
		if (dictionaryList.length()<5) return false;

		//find dictionaries that are missing locally
		urls=new Vector();
		fileNames=new Vector();
		errorMessage=null;
		cancelled=false;

		// The regex hex escape \x7C matches a literal '|', which would otherwise mean alternation.
		String[] lines=dictionaryList.split("\\x7C");
		if (lines==null) return false;

		// Integer division drops a trailing name that has no URL.
		n=(lines.length)/2;
		for (int i=0;i<n;++i)
		{
			//check if file exists
			fileName=lines[i*2+0];
			token=dictionaryDir+fileName;
			File file=new File(token);
			if (file.exists()==false) //not exists, must download
			{
				fileName=lines[i*2+0];
				urlString=lines[i*2+1];

				//add query string
				//at least one question mark (?) exists
				if (urlString.indexOf('?')<0) {urlString+="?";}
				else if ((urlString.endsWith("&")==false)&&(urlString.endsWith("?")==false)) 
				{
					urlString+="&";
				}

				//add device id
				urlString+="did="+Integer.toHexString(BDicty.deviceId).toUpperCase();

				fileNames.add(fileName);
				urls.add(urlString);
			}
		}
		n=fileNames.size();
		if (n==0)
		{
			return false;
		}
		return true;
	}

	/**
	 * Also gives the shared static dictionaryDir a trailing slash; shows an alert and returns
	 * false if the folder cannot be created.
	 */
	public boolean ensureDirectory()
	{
		File file;

		if (dictionaryDir.endsWith("/")==false) dictionaryDir=dictionaryDir+"/";
		file=new File(dictionaryDir);
		if ((file.exists())&&(file.isDirectory())) return true; //already exists
		if (file.mkdirs()) return true; //created

		//error...
		AlertDialog.Builder builder=new AlertDialog.Builder(dicty);
		builder.setMessage("Cannot create folder: \n"+dictionaryDir).show();
		return false;
	}

	/**
	 * Must run on the UI thread; Cancel does nothing and OK starts the download dialog.
	 */
	void askToDownload()
	{
		AlertDialog.Builder dlg=new AlertDialog.Builder(dicty);
		dlg.setMessage("Download dictionaries now?");
		dlg.setNegativeButton("Cancel",new DownloadPromptCancelListener(this));
		dlg.setPositiveButton("OK",new DownloadPromptOkListener(this));
		dlg.show();
	}
	/**
	 * The wait happens on a separate thread, so the caller is not blocked; the prompt itself is
	 * posted to the UI thread.
	 */
	public void scheduleDownloadPrompt()
	{
		Thread thread=new DownloadPromptThread(this);
		thread.start();
	}
	/**
	 * Relies on the queues filled by a successful prepareDownload; the worker reads them right
	 * away.
	 */
	public void showDownloadDialog()
	{
		AlertDialog.Builder adlg;
		LayoutInflater li;
		View w;

		//show progress dialog
		adlg=new AlertDialog.Builder(dicty);
		li=LayoutInflater.from(dicty);
		w=li.inflate(R.layout.onlinev,null);
		statusView=(TextView)w.findViewById(R.id.onlinev_txt1);
		adlg.setTitle(downloadTitle);
		adlg.setView(w);
		adlg.setNegativeButton("Cancel",new DownloadCancelListener(this));
		dialog=adlg.create();
		dialog.show();


		// The flags are reset before the worker starts, so a past cancel cannot stop this run.
		errorMessage=null;
		cancelled=false;
		running=true;
		dialog.setOnCancelListener(new DownloadDismissListener(this));
		new Thread(new DownloadTaskRunnable(this)).start();
	}

	private static void log(String msg)
	{
		System.out.println(msg);
	}

	/**
	 * Compares canonical paths. The separator is appended, so "/x/Dict2/f" is not taken as inside
	 * "/x/Dict".
	 */
	private static boolean isInsideDirectory(File file,String directory) throws IOException
	{
		String base=new File(directory).getCanonicalPath();
		if (base.endsWith(File.separator)==false) base=base+File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Returns null on success or a message otherwise. Data goes to tempBdict.bin first and is
	 * renamed to the target name only after all Content-Length bytes have arrived.
	 */
	private String downloadFile(String urlString,String localFileName,String directory)
	{
		String tempFile,destFile;
		URL url;
		int bytes,segment,written;
		byte[] data;
		File file1,fileNew;
		long timeNow,timePrev;
		InputStream inputStream;

		FileOutputStream optr;

		if (cancelled) return "+ Cancelled";

		//open output file
		if (directory.endsWith("/")==false) directory=directory+"/";
		tempFile=directory+"tempBdict.bin";
		try
		{
			url=new URL(urlString);
			destFile=directory+localFileName;
			fileNew=new File(destFile);
			// Rejects names that resolve outside the folder, such as "../f.bdct".
			if (isInsideDirectory(fileNew,directory)==false)
			{
				return "- Invalid file name: "+localFileName;
			}
			//create temp file
			file1=new File(tempFile);
			file1.createNewFile();
			//open file for writing
			optr=new FileOutputStream(file1);
		}
		catch (Exception ex)
		{
			log("e1");
			System.out.println(ex);
			ex.printStackTrace();
			return "- Error: "+ex.getMessage();
		}

		//make connection
		try
		{
			showStatus("Contacting Lexora server...");
			HttpURLConnection connection=(HttpURLConnection)url.openConnection();
			if (connection.getResponseCode()!=HttpURLConnection.HTTP_OK) //error?
			{
				connection.disconnect();
				return "- File/access not found on server.";
			}

			//get response
			showStatus("Retrieving response...");
			inputStream=connection.getInputStream();
			bytes=connection.getContentLength();
			timePrev=System.currentTimeMillis();
			// Needs a positive Content-Length; an unknown length (-1) or 0 is reported as no data.
			if (bytes>0)
			{
				//delete old file (if exists)
				if (fileNew.exists())
				{
					// Any old copy is removed before the new data is written.
					fileNew.delete();
				}

				data=new byte[4096];
				int toRead=bytes;
				written=0;
				int k=0;
				// Reads up to 4096 bytes per pass until the count is met, the stream ends or the
				// user cancels.
				while ((toRead>0)&&(cancelled==false)) //not done
				{
					segment=toRead;
					if (segment>data.length) segment=data.length;
					segment=inputStream.read(data,0,segment);
					if (segment<0) { break; }
					optr.write(data,0,segment);
					toRead-=segment;
					written+=segment;

					//update status
					timeNow=System.currentTimeMillis();
					// The status text changes at most about once per second.
					if (timeNow>timePrev+1000)
					{
						timePrev=timeNow;
						showStatus("Downloading "+localFileName+":\n"+(written/1024)+"kB of "+(bytes/1024)+"kB");
					}

					//sleep
					if ((k&15)==0)
					{
						try
						{
							Thread.sleep(100);
						}
						catch (Exception ex) {}
					}
					++k;
				}
				optr.flush();
				optr.close();
				inputStream.close();
				connection.disconnect();
				// toRead stays positive after a cancel or an early end of stream; then the temp
				// file is deleted and the shortfall is reported.
				if (toRead==0)
				{
					//rename downloaded file
					file1.renameTo(fileNew);
				}
				else
				{
					//delete temp file
					file1.delete();
					return "- Didn't receive remaining "+toRead+" bytes";
				}
			}
			else //no data received
			{
				optr.close();
				file1.delete();
				inputStream.close();
				connection.disconnect();
				return "- No data received";
			}

			inputStream.close();
			connection.disconnect();
			return null;
		}
		catch (Exception ex)
		{
			log("e2");
			showStatus("Error!");
			System.out.println(ex);
			ex.printStackTrace();
			return "- Error: "+ex.getMessage();
		}
	}

	/**
	 * Runs on the worker thread after a 500 ms pause. If a cancel has already cleared running, no
	 * finish is posted.
	 */
	final void downloadAll()
	{
		//delay
		try
		{
			Thread.sleep(500);
		}
		catch (Exception ex) {}

		//downloads start
		String s;
		for (int i=0;i<urls.size();++i)
		{
			s=downloadFile((String)urls.elementAt(i),(String)fileNames.elementAt(i),dictionaryDir);
			if (s!=null)
			{
				errorMessage=s;
				break;
			}
		}

		if (running)
		{
			dicty.runOnUiThread(new DownloadFinishRunnable(this));
		}
	}
	private void showStatus(String text)
	{
		// Updates are dropped once the download has ended or been cancelled, so none arrive after
		// the dialog closes.
		if ((running)&&(cancelled==false))
		{
			dicty.runOnUiThread(new StatusUpdateRunnable(this,text));
		}
	}
	/**
	 * onFinished runs synchronously; errorMessage may still be unset because the worker may not
	 * have stopped yet.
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
	 * Runs on the UI thread via DownloadFinishRunnable; it does nothing after a cancel, so
	 * onFinished does not run twice.
	 */
	final void finish()
	{
		if ((running)&&(cancelled==false))
		{
			running=false;
			dialog.dismiss();
			onFinished.run();
		}
	}

	public void setOnFinished(Runnable task)
	{
		onFinished=task;
	}

}
