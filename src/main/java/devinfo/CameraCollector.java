/*
 * Records per-camera sensor calibration data under the key ACAT, but only when the camera
 * permission is granted. collect checks the permission, then buildCameraInfo walks the camera list
 * from the system CameraManager. It keeps only cameras that report FULL or LEVEL_3 hardware
 * support and also expose a first calibration transform. Any exception during the walk is
 * swallowed, so ACAT is then left unset.
 */
package devinfo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;

public class CameraCollector implements Collector {

    @Override
    public void collect(final Context context, final CollectorResult result) {

        boolean cameraPermission =
                PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Manifest.permission.CAMERA);

        // Without the camera permission nothing is written, so ACAT is absent rather than empty.
        if (cameraPermission) {
            try {
                String cameraInfo = buildCameraInfo(context);
                result.values.put("ACAT", cameraInfo);
            } catch (Exception e) { /*skip*/ }
        }
    }

    /**
     * Output looks like {'0':'T0';'2':'T2';}, where each key is the camera's position in the id
     * list, not its id string; returns "" when no camera qualifies.
     */
    public final String buildCameraInfo(Context context) throws CameraAccessException {
        String cameraInfo = "{";

        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        for (int i = 0; i < cameraManager.getCameraIdList().length; i++) {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraManager.getCameraIdList()[i]);

            Integer cameraSystemLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);

            if (cameraSystemLevel != null && (cameraSystemLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL
                    || cameraSystemLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_3)) {

                // String.valueOf turns a missing transform into the text "null", which the next
                // check filters out.
                String cameraTransform = String.valueOf(characteristics.get(CameraCharacteristics.SENSOR_CALIBRATION_TRANSFORM1));
                if (!cameraTransform.equals("null")) {
                    cameraInfo += "'" + i + "':'" + cameraTransform + "';";
                }
            }
        }

        // A value still equal to "{" means no entry was appended, so an empty string is returned
        // instead of "{}".
        if (cameraInfo.equals("{")) {
            return "";
        } else {
            return StringUtils.concat(cameraInfo, "}");
        }
    }

    @Override
    public String getName() {
        return "9adf7a";
    }
}
