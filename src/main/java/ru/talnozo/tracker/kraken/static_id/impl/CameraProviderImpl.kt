/*
 * Describes every camera that is not front-facing as strings: its output and high-speed video
 * sizes, its maximum frame duration, its physical sensor size and, for each focal length, its
 * field of view. Each id in cameraIdList is looked up through CameraManager, and all entries go
 * into one map built in place.
 */
package ru.talnozo.tracker.kraken.static_id.impl

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.SizeF
import ru.talnozo.tracker.kraken.static_id.api.ParamsProvider
import kotlin.math.atan

class CameraProviderImpl(
    private val context: Context
) : ParamsProvider {

    @Suppress("RemoveExplicitTypeArguments")
    override fun getParams(): Map<String, String> {
        val cameraManager = context
            .getSystemService(Context.CAMERA_SERVICE) as CameraManager

        return buildMap {
            // The size, frame-duration and sensor-size keys carry no camera id, so a later camera
            // replaces an earlier one's values on matching keys. Only the per-focal-length keys
            // stay separate per id.
            cameraManager.cameraIdList.forEach { id ->

                val characteristics = cameraManager.getCameraCharacteristics(id)
                // The facing value can be null. Only LENS_FACING_FRONT is skipped, so back,
                // external and unknown cameras all pass.
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)

                // Не учитываем фронтальную камеру
                if (facing == CameraCharacteristics.LENS_FACING_FRONT) return@forEach

                val configs = characteristics
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)

                // A null configuration map or size array gives an empty list, so no keys are
                // written. Size.toString gives a value such as "1920x1080".
                configs?.getOutputSizes(SurfaceTexture::class.java)?.toList().orEmpty()
                    .forEachIndexed { index, size ->
                        put("OUTPUT_SIZES_${index}", size.toString())
                    }

                configs?.highSpeedVideoSizes?.toList().orEmpty()
                    .forEachIndexed { index, size ->
                        put("HIGH_SPEED_SIZES_$index", size.toString())
                    }

                // Показательный параметр выдержки
                val frameDuration = characteristics
                    .get(CameraCharacteristics.SENSOR_INFO_MAX_FRAME_DURATION) ?: -1L
                // -1 stands for a camera that does not report this value.
                put("MAX_FRAME_DURATION", frameDuration.toString())

                val focalLengths = characteristics
                    .get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)?.toList().orEmpty()

                // Если у камеры нет размеров сенсора - не знаем значения угла съемки
                val sensorSize = characteristics
                    .get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE) ?: SizeF(0f, 0f)


                // Рассчитываем угол обзора по формуле 2 * atan((размер сенсора/(2 * фокусное расстояние))
                // угол обзора зависит от фокуса, фокус камеры зависит от используемого на устройстве модуля
                val sensorHalfWidth = 0.5f * sensorSize.width
                val sensorHalfHeight = 0.5f * sensorSize.height

                // Doubling the halves gives back the raw width and height, for example "6.4/4.8".
                put(
                    "CAMERA_SENSOR_SIZE",
                    "${2f * sensorHalfWidth}/${2f * sensorHalfHeight}"
                )

                // Worked example: a sensor 6.4 wide with focal length 4.0 gives a half width of
                // 3.2 and atan(0.8) ≈ 0.6747 rad. Doubled this is 1.3495 rad, which is about 77.3
                // degrees.
                focalLengths.forEach { length ->

                    val horizontalAngle = Math.toDegrees(
                        2.0 * atan((sensorHalfWidth / length).toDouble())
                    ).toFloat()

                    val verticalAngle = Math.toDegrees(
                        2.0 * atan((sensorHalfHeight / length).toDouble())
                    ).toFloat()

                    put("CAMERA_${id}_FOCAL_LENGTH", length.toString())
                    put("CAMERA_${id}_HORIZONTAL_ANGLE", horizontalAngle.toString())
                    put("CAMERA_${id}_VERTICAL_ANGLE", verticalAngle.toString())
                }
            }
        }
    }
}
