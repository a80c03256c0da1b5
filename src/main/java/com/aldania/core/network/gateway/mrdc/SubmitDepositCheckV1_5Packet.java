/*
 * Posts a check deposit to account/v1/deposit/check, using a JSON body written to a fixed file
 * name in the app's private storage. BuildSubmitDepositCheckPacketTask streams the device id, both
 * images as Base64, the amount and the coordinates into that file off the main thread, then
 * reports through TaskFinishListener. The packet's constructor points its request path at the same
 * fixed file, so task and packet agree without passing a name, and deleteRequestFile removes it
 * afterwards.
 */
package com.aldania.core.network.gateway.mrdc;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.aldania.core.data.gateway.SubmitDepositCheckRequest;
import com.aldania.core.data.gateway.SubmitDepositCheckV1_5Response;
import com.aldania.core.log.Logging;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.gateway.GatewayBasePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Objects;

public class SubmitDepositCheckV1_5Packet extends GatewayBasePacket
{
    /**
     * Shared by the task, the constructor and both delete paths; it is a bare name inside
     * getFilesDir(), as openFileOutput and deleteFile require.
     */
    private static final String SUBMIT_DEPOSIT_CHECK_PACKET_FILE = "submit_deposit_check.txt";

    private SubmitDepositCheckV1_5Response mGdcGatewayResponse;

    private Context mContext;

    public SubmitDepositCheckV1_5Packet()
    {
        super(SessionManager.instance);
        mContext = CoreServices.instance.application;
        // Builds the absolute path of the file the task writes with openFileOutput, which places
        // it under getFilesDir().
        String pathToFile = mContext.getFilesDir() + "/" + SUBMIT_DEPOSIT_CHECK_PACKET_FILE;
        setRequestPath(pathToFile);
        m_uri = "account/v1/deposit/check";
    }

    /**
     * Deletes the fixed request file, for use once the body is no longer needed.
     */
    public void deleteRequestFile()
    {
        mContext.deleteFile(SUBMIT_DEPOSIT_CHECK_PACKET_FILE);
    }

    public SubmitDepositCheckV1_5Response getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        // The raw reply goes to the base class first, then is parsed into the typed response kept
        // here, and the same object is registered with the base.
        mGdcGatewayResponse = createGdcGatewayResponse(response, SubmitDepositCheckV1_5Response.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    @Override
    public int getHttpMethod()
    {
        // POST
        return 1;
    }

    /**
     * Unlike the mrdc task, it leaves the request's imageformat untouched and writes none, adding
     * longitude and latitude instead. Reads and Base64 encoding are done in BUFFER_SIZE chunks, so
     * an image is never held whole in memory.
     */
    public static class BuildSubmitDepositCheckPacketTask extends AsyncTask<Integer, Integer, Integer>
    {
        private SubmitDepositCheckRequest mRequest;
        private TaskFinishListener mCallBack;
        private static final int BUFFER_SIZE = 0x8FFF;
        private Context mContext;

        public BuildSubmitDepositCheckPacketTask(SubmitDepositCheckRequest request, TaskFinishListener callBack)
        {
            mRequest = request;
            mCallBack = callBack;
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so mContext is set before
            // the background work reads it.
            mContext = CoreServices.instance.application;
        }

        @Override
        public Integer doInBackground(Integer... integers)
        {
            FileOutputStream fOuts = null;
            BufferedWriter HttpWriter = null;
            FileInputStream fis1 = null;
            BufferedInputStream  bufin1 = null;
            FileInputStream fis2 = null;
            BufferedInputStream bufin2 = null;
            try
            {
                // MODE_PRIVATE truncates any earlier body, so each run rewrites the fixed file
                // from scratch.
                fOuts = mContext.openFileOutput(SUBMIT_DEPOSIT_CHECK_PACKET_FILE, Context.MODE_PRIVATE);
                HttpWriter = new BufferedWriter(new OutputStreamWriter(fOuts,"UTF-8"));
                HttpWriter.write("{");
                HttpWriter.write("\"deviceid\" : \"" + mRequest.deviceid + "\",");
                // The Base64 stream writes to fOuts directly and bypasses this writer's buffer.
                // These flushes keep the JSON text ahead of the image bytes in the file.
                HttpWriter.flush();

                HttpWriter.write("\"frontimage\" : \"");
                HttpWriter.flush();
                // Transform the front image into Base64
                byte[] buffer1 = new byte[BUFFER_SIZE];
                int nb_read1;
                fis1 = mContext.openFileInput(mRequest.frontimage);
                bufin1 = new BufferedInputStream(fis1, BUFFER_SIZE);
                // NO_CLOSE lets close() flush the encoded tail and padding into fOuts while
                // leaving fOuts open for the writer to continue.
                Base64OutputStream base64OutputStream = new Base64OutputStream(new BufferedOutputStream(fOuts, BUFFER_SIZE), Base64.NO_CLOSE);
                while ((nb_read1 = bufin1.read(buffer1, 0, BUFFER_SIZE)) != -1)
                {
                    base64OutputStream.write(buffer1, 0, nb_read1);
                }
                // close() has to come before the next JSON text, or the last encoded group could
                // be written after the closing quote.
                base64OutputStream.close();

                HttpWriter.write("\",");
                HttpWriter.write("\"backimage\" : \"");
                HttpWriter.flush();

                // Transform the back image into Base64
                byte[] buffer2 = new byte[BUFFER_SIZE];
                int nb_read2;
                // For a null or empty backimage no file is opened, and the field keeps its quotes
                // with nothing between them.
                if (LptUtil.isNullOrEmpty(mRequest.backimage) == false)
                {
                    fis2 = mContext.openFileInput(mRequest.backimage);
                    bufin2 = new BufferedInputStream(fis2, BUFFER_SIZE);
                    base64OutputStream = new Base64OutputStream(new BufferedOutputStream(fOuts, BUFFER_SIZE), Base64.NO_CLOSE);
                    while ((nb_read2 = bufin2.read(buffer2, 0, BUFFER_SIZE)) != -1)
                    {
                        base64OutputStream.write(buffer2, 0, nb_read2);
                    }
                    base64OutputStream.close();
                }
                HttpWriter.write("\",");
                // The amount is unquoted, so one printing as 12.5 becomes "checkamount" : 12.5, a
                // JSON number.
                HttpWriter.write("\"checkamount\" : " + mRequest.checkamount + ",");
                Objects.toString(mRequest.checkamount);
                // The coordinates are wrapped in quotes, so they are sent as JSON strings, and a
                // null field would appear as the text null inside quotes.
                HttpWriter.write("\"longitude\" : \"" + mRequest.longitude + "\",");
                String longitude = mRequest.longitude;
                HttpWriter.write("\"latitude\" : \"" + mRequest.latitude );
                String latitude = mRequest.latitude;
                // Closes the latitude string and the object, ending the body as ..."latitude" :
                // "<latitude>" }.
                HttpWriter.write("\" }");
                HttpWriter.close();
                return 0;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Each stream is closed in its own guarded block, so one failing close does not
                // skip the others on the failure path.
                if (fOuts != null)
                {
                    try
                    {
                        fOuts.close();
                    }
                    catch (IOException e)
                    {
                        Logging.error(e.getMessage());
                    }
                }
                if (bufin1 != null)
                {
                    try
                    {
                        bufin1.close();
                    }
                    catch (IOException e)
                    {
                        Logging.error(e.getMessage());
                    }
                }
                if (fis1 != null)
                {
                    try
                    {
                        fis1.close();
                    }
                    catch (IOException e)
                    {
                        Logging.error(e.getMessage());
                    }
                }
                if (bufin2 != null)
                {
                    try
                    {
                        bufin2.close();
                    }
                    catch (IOException e)
                    {
                        Logging.error(e.getMessage());
                    }
                }
                if (fis2 != null)
                {
                    try
                    {
                        fis2.close();
                    }
                    catch (IOException e)
                    {
                        Logging.error(e.getMessage());
                    }
                }
            }
            return -1;
        }

        @Override
        public void onPostExecute(Integer result)
        {
            // On the UI thread: -1 means an IOException was caught, so the partial file is deleted
            // before the listener hears false.
            if (result == -1)
            {
                Logging.error("Failed to generate request file");
                mContext.deleteFile(SUBMIT_DEPOSIT_CHECK_PACKET_FILE);
                mCallBack.onResult(false);
            }
            else
            {
                mCallBack.onResult(true);
            }
        }
    }

    /**
     * Called once from onPostExecute on the UI thread, reporting whether the body file was fully
     * written.
     */
    public interface TaskFinishListener
    {
        void onResult(boolean success);
    }
}
