/*
 * Posts a check submission to the mrdc check endpoint, using a JSON body that is first written to
 * a file in the app's private storage. A caller runs BuildSubmitDepositCheckPacketTask with a temp
 * file name, and the task streams the device id, both images as Base64 and the amount into that
 * file off the main thread. It then reports through TaskFinishListener. The packet must be built
 * with the same name so its request path points at that file, and deleteRequestFile removes the
 * file afterwards.
 */
package com.aldania.core.network.gateway.mrdc;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.aldania.core.data.gateway.SubmitDepositCheckRequest;
import com.aldania.core.data.gateway.SubmitDepositCheckResponse;
import com.aldania.core.data.gdc.enums.ImageFormat;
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

public class SubmitDepositCheckPacket extends GatewayBasePacket
{
    private SubmitDepositCheckResponse mGdcGatewayResponse;

    private Context mContext;

    public SubmitDepositCheckPacket(String pathForTempFile)
    {
        super(SessionManager.instance);
        mContext = CoreServices.instance.application;
        // openFileOutput in the task writes under getFilesDir(), so the same bare name here yields
        // that file's absolute path.
        String pathToFile = mContext.getFilesDir() + "/" + pathForTempFile;
        setRequestPath(pathToFile);
        m_uri = "moneymovement/v1/mrdc/check";
    }

    /**
     * Context.deleteFile takes a name relative to the files directory, so pass the bare temp file
     * name given to the constructor, not the absolute path.
     */
    public void deleteRequestFile(String pathToFile)
    {
        mContext.deleteFile(pathToFile);
    }

    public SubmitDepositCheckResponse getGdcGatewayResponse()
    {
        return mGdcGatewayResponse;
    }

    @Override
    public void setResponse(String response)
    {
        super.setResponse(response);
        // The raw reply goes to the base class first, then is parsed into the typed response kept
        // here, and the same object is registered with the base.
        mGdcGatewayResponse = createGdcGatewayResponse(response, SubmitDepositCheckResponse.class);
        setGdcResponse(mGdcGatewayResponse);
    }

    @Override
    public int getHttpMethod()
    {
        // POST
        return 1;
    }

    /**
     * Streams the body to disk so an image is never held whole in memory: reads and Base64
     * encoding happen in BUFFER_SIZE chunks. Wait for onResult(true) before sending the packet.
     */
    public static class BuildSubmitDepositCheckPacketTask extends AsyncTask<Integer, Integer, Integer>
    {
        private SubmitDepositCheckRequest mRequest;
        private String mTempFileName;
        private TaskFinishListener mCallBack;
        private static final int BUFFER_SIZE = 0x8FFF;
        private Context mContext;

        public BuildSubmitDepositCheckPacketTask(SubmitDepositCheckRequest request, String fileName, TaskFinishListener callBack)
        {
            mRequest = request;
            // This mutates the caller's request: imageformat is forced to JPEG whatever the caller
            // set.
            mRequest.imageformat = ImageFormat.JPEG;
            mTempFileName = fileName;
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
                // MODE_PRIVATE truncates any earlier file of this name, so a rerun starts from an
                // empty body.
                fOuts = mContext.openFileOutput(mTempFileName, Context.MODE_PRIVATE);
                HttpWriter = new BufferedWriter(new OutputStreamWriter(fOuts,"UTF-8"));
                HttpWriter.write("{");
                HttpWriter.write("\"deviceid\" : \"" + mRequest.deviceid + "\",");
                // The Base64 stream below writes to fOuts directly and bypasses this writer's
                // buffer. Flushing before each image keeps the JSON text ahead of the image bytes
                // in the file.
                HttpWriter.flush();

                HttpWriter.write("\"frontimage\" : \"");
                HttpWriter.flush();
                // Transform the front image into Base64
                byte[] buffer1 = new byte[BUFFER_SIZE];
                int nb_read1;
                fis1 = mContext.openFileInput(mRequest.frontimage);
                bufin1 = new BufferedInputStream(fis1, BUFFER_SIZE);
                // A fresh Base64 stream per image gives each image its own padding.
                Base64OutputStream base64OutputStream = new Base64OutputStream(new BufferedOutputStream(fOuts, BUFFER_SIZE), Base64.NO_CLOSE);
                while ((nb_read1 = bufin1.read(buffer1, 0, BUFFER_SIZE)) != -1)
                {
                    base64OutputStream.write(buffer1, 0, nb_read1);
                }
                // close() must come before more JSON is written. It emits the last partial group
                // with padding and flushes the BufferedOutputStream, and NO_CLOSE leaves fOuts
                // open for the writer.
                base64OutputStream.close();

                HttpWriter.write("\",");
                HttpWriter.write("\"backimage\" : \"");
                HttpWriter.flush();

                // Transform the back image into Base64
                byte[] buffer2 = new byte[BUFFER_SIZE];
                int nb_read2;
                // With a null or empty backimage no file is opened, and the field is still written
                // with its quotes, just with nothing between them.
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
                // The amount is concatenated unquoted, so an amount that prints as 12.5 is written
                // as "checkamount" : 12.5, a JSON number.
                HttpWriter.write("\"checkamount\" : " + mRequest.checkamount + ",");
                Objects.toString(mRequest.checkamount);
                HttpWriter.write("\"imageformat\" : " + mRequest.imageformat.getValue() + " }");
                mRequest.imageformat.getValue();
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
                // skip the others. This also covers failures that happen before HttpWriter.close()
                // is reached.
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
            // On the UI thread: -1 means an IOException was caught, so the partly written file is
            // deleted before the listener hears false.
            if (result == -1)
            {
                Logging.error("Failed to generate request file");
                mContext.deleteFile(mTempFileName);
                mCallBack.onResult(false);
            }
            else
            {
                mCallBack.onResult(true);
            }
        }
    }

    public interface TaskFinishListener
    {
        void onResult(boolean success);
    }
}
