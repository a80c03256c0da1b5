/*
 * Builds a JSON request body on disk from one or two image files and a registration key, then
 * sends that file as the request and parses the reply. A BuildSubmitIDOnBoardingPacketTask writes
 * the body on a background thread to a private file named by the caller and reports the outcome
 * through TaskFinishListener. The packet is then built with the same file name, so its request
 * path points at that file under the app's files directory. setResponse turns the reply into a
 * SubmitIDOnboardingResponse with its error details attached, and deleteRequestFile removes the
 * temporary file.
 */
package com.aldania.core.network.gateway.registration;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.aldania.core.data.gateway.SubmitIDOnboardingErrorInfo;
import com.aldania.core.data.gateway.SubmitIDOnboardingRequest;
import com.aldania.core.data.gateway.SubmitIDOnboardingResponse;
import com.aldania.core.log.Logging;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class SubmitIDOnboardingPacket extends RegistrationV2BasePacket
{
    /**
     * Taken from CoreServices at construction and used again by deleteRequestFile.
     */
    private Context mContext;

    public SubmitIDOnboardingPacket(String tempFilePath)
    {
        this.mContext = CoreServices.instance.application;
        // The body is read from a full path inside the private files directory: for example,
        // "scan.json" becomes <filesDir>/scan.json, which is where the build task's openFileOutput
        // wrote it.
        setRequestPath(mContext.getFilesDir() + "/" +tempFilePath);
        m_uri = "onboard/v1/onboarding/submitscan";
    }

    public void deleteRequestFile(String tempFilePath)
    {
        // Context.deleteFile takes a bare name relative to the private files directory, so pass
        // the same tempFilePath given to the constructor, not the full path.
        this.mContext.deleteFile(tempFilePath);
    }

    @Override
    public void setResponse(String str)
    {
        super.setResponse(str);
        // When parsing yields null, the null check below skips the error details and the null is
        // still handed to setGdcResponse.
        SubmitIDOnboardingResponse response = createGdcGatewayResponse(str,SubmitIDOnboardingResponse.class);
        if(!LptUtil.isNull(response))
        {
            // Error details are decoded as SubmitIDOnboardingErrorInfo and kept on the response's
            // mFlexResponse field.
            response.mFlexResponse = extractFlexResponse(response,SubmitIDOnboardingErrorInfo.class);
        }
        setGdcResponse(response);
    }

    @Override
    public int getHttpMethod()
    {
        return 1;
    }

    /**
     * The Integer params are never read. doInBackground returns 0 on success or -1 on an
     * IOException, and onPostExecute turns that into the listener's boolean and deletes the
     * partial file on failure.
     */
    public static class BuildSubmitIDOnBoardingPacketTask extends AsyncTask<Integer, Integer, Integer>
    {
        /**
         * Used for the read buffer and for every buffered stream in both copy loops.
         */
        private static final int BUFFER_SIZE = 36863;

        private Context mContext;
        private String mTempFileName;
        private SubmitIDOnboardingRequest mRequest;
        private TaskFinishListener mCallBack;

        public BuildSubmitIDOnBoardingPacketTask(SubmitIDOnboardingRequest request, String tempFileName, TaskFinishListener callBack)
        {
            mRequest = request;
            mTempFileName = tempFileName;
            mCallBack = callBack;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The context is captured on the main thread before doInBackground runs, and
            // onPostExecute needs it too.
            mContext = CoreServices.instance.application;
        }

        @Override
        public Integer doInBackground(Integer... params)
        {
            // build output file
            FileOutputStream fos=null;
            FileInputStream fis=null;
            BufferedInputStream bis=null;
            FileInputStream fisBackImg=null;
            BufferedInputStream bisBackImg=null;
            try {
                // MODE_PRIVATE replaces any existing file of this name, so a rebuilt body never
                // keeps stale bytes.
                fos = mContext.openFileOutput(mTempFileName, Context.MODE_PRIVATE);
                // JSON format
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
                writer.write("{");
                writer.write("\"imagefront\" : \"");

                int lengthTemp;
                String temp = mRequest.imagefront;

                // The writer and the Base64 stream share fos, so the JSON prefix must be flushed
                // before any encoded bytes go out, or the two would land out of order.
                writer.flush();
                byte[] bytes = new byte[BUFFER_SIZE];
                // imagefront is a file name in the private files directory, not image data; if the
                // file is missing, the FileNotFoundException makes the task return -1.
                fis = mContext.openFileInput(mRequest.imagefront);
                bis = new BufferedInputStream(fis, BUFFER_SIZE);
                // NO_CLOSE keeps the file stream open for the rest of the JSON
                Base64OutputStream b64os = new Base64OutputStream(new BufferedOutputStream(fos, BUFFER_SIZE), Base64.NO_CLOSE);
                while((lengthTemp = bis.read(bytes, 0, BUFFER_SIZE))!= -1)
                {
                    b64os.write(bytes, 0, lengthTemp);
                }

                // Closing writes the final padded block and flushes the BufferedOutputStream,
                // while NO_CLOSE leaves fos open for the writer to continue.
                b64os.close();

                writer.write("\",");
                writer.write("\"imageback\" : \"");

                temp = mRequest.imageback;

                writer.flush();

                // When imageback is null or empty, nothing is encoded and the field is written as
                // "imageback" : "".
                if(!LptUtil.isNullOrEmpty(mRequest.imageback)){
                    fisBackImg = mContext.openFileInput(mRequest.imageback);
                    bisBackImg = new BufferedInputStream(fisBackImg, BUFFER_SIZE);
                    // A new Base64 stream is needed because the first one is already closed, and
                    // each image gets its own padding.
                    Base64OutputStream b64osBack = new Base64OutputStream(new BufferedOutputStream(fos, BUFFER_SIZE), Base64.NO_CLOSE);
                    while((lengthTemp = bisBackImg.read(bytes, 0, BUFFER_SIZE))!= -1)
                    {
                        b64osBack.write(bytes, 0, lengthTemp);
                    }
                    b64osBack.close();
                }

                writer.write("\",");
                // The finished body has the shape {"imagefront" : "<base64>","imageback" :
                // "<base64 or empty>","registrationkey" : "<key>" }.
                writer.write("\"registrationkey\" : \"" + mRequest.registrationkey);

                temp = mRequest.registrationkey;

                writer.write("\" }");

                // Flushes the closing brace to disk; fos is closed through the writer here and
                // again in the finally block.
                writer.close();

            } catch (IOException e) {
                e.printStackTrace();

                // -1 tells onPostExecute to delete the partial file; the finally block still runs
                // first to release the streams.
                return -1;
            } finally {
                // Each stream is closed in its own try, so one failed close does not skip the
                // rest; these failures are only logged and never change the returned value.
                if (fos != null) try {
                    fos.close();
                } catch (IOException e) {
                    Logging.log(e.getMessage());
                }

                if (bis != null) try {
                    bis.close();
                } catch (IOException e) {
                    Logging.log(e.getMessage());
                }
                if (fis != null) try {
                    fis.close();
                } catch (IOException e) {
                    Logging.log(e.getMessage());
                }

                if (bisBackImg != null) try {
                    bisBackImg.close();
                } catch (IOException e) {
                    Logging.log(e.getMessage());
                }
                if (fisBackImg != null) try {
                    fisBackImg.close();
                } catch (IOException e) {
                    Logging.log(e.getMessage());
                }


            }

            return 0;
        }

        @Override
        public void onPostExecute(Integer result)
        {
            // Only exactly -1 counts as failure; any other value is reported as success.
            if(result == -1)
            {
                Logging.log("Failed to generate request file");
                // Removes whatever was written before the failure, so no packet is built on a
                // truncated body.
                mContext.deleteFile(mTempFileName);
                mCallBack.onResult(false);
            }
            else
            {
                mCallBack.onResult(true);
            }
        }
    }

    /**
     * Called from onPostExecute with true when the file was written and false after a failure.
     */
    public interface TaskFinishListener
    {
        void onResult(boolean result);
    }
}
