/*
 * Uploads an identity document whose JSON body is built as a file rather than a string.
 * BuildSubmitIDDocumentPacketTask streams the body into a private app file, base64-encoding the
 * front image file and the optional back image file, and then reports success through
 * TaskFinishListener. The packet sends the file named in its constructor through setRequestPath,
 * so it must be given the name the task wrote to. The isIDVV2 flag should match between the two,
 * because it picks the endpoint, the response type and whether documenttype is written.
 */
package com.aldania.core.network.gateway.idscan;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.aldania.core.data.gateway.SubmitIDDocumentRequest;
import com.aldania.core.data.gateway.SubmitIDDocumentResponse;
import com.aldania.core.data.gateway.SubmitIDDocumentV2Response;
import com.aldania.core.data.gdc.enums.DocumentType;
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

public class SubmitIDDocumentPacket extends GatewayBasePacket
{
    private Context mContext;
    private boolean mIsIDVV2;

    public SubmitIDDocumentPacket(boolean isIDVV2, String requestFileName)
    {
        super(SessionManager.instance);
        mContext = CoreServices.instance.application;
        mIsIDVV2 = isIDVV2;

        // openFileOutput writes into getFilesDir(), so joining that directory with the bare name
        // points at the file the task produced.
        String fullPath = mContext.getFilesDir() + "/" + requestFileName;
        setRequestPath(fullPath);

        if (mIsIDVV2)
        {
            m_uri = "account/v2/idverification/document";
        }
        else
        {
            m_uri = "account/v1/account/document";
        }
    }

    /**
     * Takes the bare file name rather than the full path, because Context.deleteFile resolves it
     * inside the app's files directory.
     */
    public void deleteRequestFile(String requestFileName)
    {
        mContext.deleteFile(requestFileName);
    }

    @Override
    public void setResponse(String content)
    {
        super.setResponse(content);
        if (mIsIDVV2)
        {
            SubmitIDDocumentV2Response resp = this.createGdcGatewayResponse(content, SubmitIDDocumentV2Response.class);
            setGdcResponse(resp);
        }
        else
        {
            SubmitIDDocumentResponse resp = this.createGdcGatewayResponse(content, SubmitIDDocumentResponse.class);
            setGdcResponse(resp);
        }
    }

    @Override
    public int getHttpMethod()
    {
        return 1;
    }

    /**
     * Builds the request file off the main thread. doInBackground returns 0 on success and -1 on
     * any IOException, and onPostExecute turns that code into the callback.
     */
    public static class BuildSubmitIDDocumentPacketTask extends AsyncTask<Integer, Integer, Integer>
    {
        private Context mContext;
        private boolean mIsIDVV2;

        private SubmitIDDocumentRequest mRequest;
        private TaskFinishListener mCallBack;
        private String mTempFileName;

        /**
         * The size of the read buffer and of every buffered stream wrapped around the image input
         * and the encoded output.
         */
        private static final int BUFFER_SIZE = 36863;

        public BuildSubmitIDDocumentPacketTask(SubmitIDDocumentRequest request, TaskFinishListener callBack, boolean isIDVV2, String tempFileName)
        {
            mIsIDVV2 = isIDVV2;
            mRequest = request;
            mCallBack = callBack;
            mTempFileName = tempFileName;
        }

        /**
         * The context is resolved on the main thread before doInBackground runs, and
         * doInBackground depends on it being set here.
         */
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            mContext = CoreServices.instance.application;
        }

        @Override
        public Integer doInBackground(Integer... voids)
        {
            byte[] buffer;
            FileOutputStream output_stream = null;
            BufferedWriter writer = null;

            FileInputStream front_image_stream = null;
            BufferedInputStream front_buffered_input_stream = null;

            FileInputStream backImageStream = null;
            BufferedInputStream backBufferedInputStream = null;

            String temp;

            try
            {
                // MODE_PRIVATE replaces any earlier file with the same name, so a reused temp name
                // starts empty.
                output_stream = mContext.openFileOutput(mTempFileName, Context.MODE_PRIVATE);
                writer = new BufferedWriter(new OutputStreamWriter(output_stream, "UTF-8"));

                writer.write("{");

                //Process Front Image
                writer.write("\"frontimage\" : \"");
                temp = mRequest.frontimage;
                // JSON text goes through the writer but image bytes go straight to output_stream,
                // so the writer must be flushed first or the key would land after the image data.
                writer.flush();//Makes sure writer flush to stream.

                // Setup buffers to load front image
                buffer = new byte[BUFFER_SIZE];
                // frontimage holds a file name in the app's files directory, not image data; if
                // that file is missing, openFileInput throws and the task returns -1.
                front_image_stream = mContext.openFileInput(mRequest.frontimage);
                front_buffered_input_stream = new BufferedInputStream(front_image_stream, BUFFER_SIZE);

                // Encode image to base64 while writing to file
                Base64OutputStream output64 = new Base64OutputStream(new BufferedOutputStream(output_stream, BUFFER_SIZE), Base64.NO_CLOSE);
                int len;

                // read may return fewer than BUFFER_SIZE bytes, so only len bytes are encoded on
                // each pass; -1 marks the end of the file.
                while ((len = front_buffered_input_stream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    output64.write(buffer, 0, len);
                }
                // Closing the encoder writes its final bytes and padding, while NO_CLOSE keeps
                // output_stream open for the JSON text that still follows.
                output64.close();

                writer.write("\",");

                //Write back image
                writer.write("\"backimage\" : \"");
                temp = mRequest.backimage;
                writer.flush();//Makes sure writer flush to stream.

                // The back image is optional: when backimage is null or empty, nothing is encoded
                // and the field is written as "backimage" : "".
                if(!LptUtil.isNullOrEmpty(mRequest.backimage)){
                    backImageStream = mContext.openFileInput(mRequest.backimage);
                    backBufferedInputStream = new BufferedInputStream(backImageStream, BUFFER_SIZE);

                    // Encode image to base64 while writing to file
                    Base64OutputStream outputBack64 = new Base64OutputStream(new BufferedOutputStream(output_stream, BUFFER_SIZE), Base64.NO_CLOSE);
                    int backLen;

                    while ((backLen = backBufferedInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        outputBack64.write(buffer, 0, backLen);
                    }
                    outputBack64.close();

                }
                writer.write("\",");
                //Write out other fields in our own JSON format
                writer.write("\"countrycode\" : \"" + mRequest.countrycode + "\",");
                temp = mRequest.countrycode;

                //V1 only
                if (!mIsIDVV2)
                {
                    // For the v1 endpoint the type is always forced to DriverLicense, which
                    // overwrites the caller's request object; it is written through its
                    // toString().
                    mRequest.documenttype = DocumentType.DriverLicense;
                    writer.write("\"documenttype\" : \"" + mRequest.documenttype + "\",");
                    temp = Objects.toString(mRequest.documenttype);
                }

                // verificationtype is the last field, so it has no trailing comma and is followed
                // by the closing quote and brace.
                writer.write("\"verificationtype\" : \"" + mRequest.verificationtype);
                temp = Objects.toString(mRequest.verificationtype);
                writer.write("\" }");
                writer.close();
            }
            catch (IOException e)
            {
                // Any IOException, including a missing image file, leaves a partial file behind;
                // the finally block runs before -1 is returned, and onPostExecute deletes that
                // file.
                e.printStackTrace();
                return -1;
            }
            finally
            {
                // Each stream is closed in its own try, so one failed close does not skip the
                // rest; closing output_stream again after writer.close() has no effect.
                try{
                    if (output_stream != null) {
                        output_stream.close();
                    }
                }catch (IOException e){
                    Logging.log(e.getMessage());
                }
                try{
                    if (front_buffered_input_stream != null) {
                        front_buffered_input_stream.close();
                    }
                }catch (IOException e){
                    Logging.log(e.getMessage());
                }
                try{
                    if (front_image_stream != null) {
                        front_image_stream.close();
                    }
                }catch (IOException e){
                    Logging.log(e.getMessage());
                }
                try{
                    if (backBufferedInputStream != null) {
                        backBufferedInputStream.close();
                    }
                }catch (IOException e){
                    Logging.log(e.getMessage());
                }
                try{
                    if (backImageStream != null) {
                        backImageStream.close();
                    }
                }catch (IOException e){
                    Logging.log(e.getMessage());
                }
            }

            return 0;
        }

        @Override
        public void onPostExecute(Integer errorCode)
        {
            // Runs on the main thread. On failure the partial temp file is deleted before the
            // callback receives false; on success the file is kept for the packet to send.
            if (errorCode == -1)
            {
                Logging.log("Failed to generate request file");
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
     * Called once per task from onPostExecute, with whether the request file was written.
     */
    public interface TaskFinishListener
    {
        void onResult(boolean successful);
    }
}
