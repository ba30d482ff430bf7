/*
 * Defines the device setting keys: each String constant is a key whose value equals its field
 * name, and most carry a Chinese CfgName title and CfgDesc explanation. The int constants are the
 * numeric codes that tempMeasureMode, tempSensorType, verifySrcType and faceDetectMode take, so
 * stored values can be compared by name rather than by bare number.
 */
package link.qingzhou.common.config;

import link.qingzhou.common.annotation.CfgDesc;
import link.qingzhou.common.annotation.CfgName;

public class Cfg {

	@CfgDesc("仅适用于放学系统类设备。语音播报次数。")
	@CfgName("放学系统语音播报")
	public static final String asReportTtsNum = "asReportTtsNum";

	@CfgDesc("仅适用于放学系统类设备。班级名称在正在放学栏显示时长，单位：分钟。默认1分钟。")
	@CfgName("放学正在放学显示时长")
	public static final String asShowTime = "asShowTime";

	@CfgDesc("")
	@CfgName("考勤服务器")
	public static final String attServer = "attServer";

	/**
	 * Power schedule for class boards and displays, written as ON|06:00|21:00 with half-width
	 * colons. Any malformed part disables the schedule, and after a power cut the device must be
	 * powered up again by hand.
	 */
	@CfgDesc("仅适用于班牌，信息显示屏等类型产品。格式：ON|06:00|21:00, 格式错误或时间定义错误，都会导致定时开关机功能无效。特别要主要\":\"为半角字符。断电后自动开机会失效，重新上电开机。")
	@CfgName("定时开关机时间")
	public static final String autoOnOffTime = "autoOnOffTime";

	@CfgDesc("")
	@CfgName("摄像机IP")
	public static final String cameraIp = "cameraIp";

	@CfgDesc("海康摄像机默认端口8000")
	@CfgName("摄像机端口")
	public static final String cameraPort = "cameraPort";

	@CfgDesc("")
	@CfgName("摄像机密码")
	public static final String cameraPw = "cameraPw";

	@CfgDesc("")
	@CfgName("摄像机用户名")
	public static final String cameraUser = "cameraUser";

	/**
	 * Serial port numbers for external card readers, comma separated: "0,1" maps to /dev/ttyS0 and
	 * /dev/ttyS1.
	 */
	@CfgDesc("外置读卡器端口,如：0 对应的串口设备为:/dev/ttyS0。多个用逗号分开。")		//支持多个读卡器(0 , 1)
	@CfgName("外置读卡器端口")
	public static final String cardReaderPort = "cardReaderPort";

	@CfgDesc("取值为：true:false。默认为true，当设备作为信息显示屏时，此值设置为false。")
	@CfgName("是否使能门禁")
	public static final String checkCanPass = "checkCanPass";

	@CfgDesc("取值为：true:false, true为开启。")
	@CfgName("是否开启活体监测")
	public static final String checkLive = "checkLive";

	/**
	 * When true, a student passes only with a reported temperature that is normal; when false, a
	 * card swipe alone opens the gate and only the entry record is kept.
	 */
	@CfgDesc("取值：true | false。如果不核验体温，学生可以刷卡直接通过，仅保留进出记录。如果核验体温，只有学生有体温上报数据，且数据正常才允许通过。")
	@CfgName("是否核验体温")
	public static final String checkTemp = "checkTemp";

	@CfgDesc("仅适用于班牌，信息显示屏等类型产品")
	@CfgName("版式设置")
	public static final String classPadLayout = "classPadLayout";

	@CfgDesc("单位：毫秒")
	@CfgName("数据同步间隔")
	public static final String dataSyncDuration = "dataSyncDuration";

	@CfgDesc("取值为：true:false。false，打开调试模式后，会呈现一个日志窗口。用于现场问题定位。")
	@CfgName("调试模式")
	public static final String debugMode = "debugMode";

	@CfgDesc("")
	@CfgName("流水服务器")
	public static final String detailServer = "detailServer";

	@CfgDesc("识别到用户后回调此接口。包括人脸类设备和刷卡类设备")
	@CfgName("识别回调接口")
	public static final String detectUserCbUrl = "detectUserCbUrl";

	@CfgDesc("仅针对信息显示屏类设备有效。")
	@CfgName("设备URL地址")
	public static final String deviceUrl = "deviceUrl";

	/**
	 * 0 matches faces locally across the school, 1 asks the extract server per device, and 2 asks
	 * the server across the school.
	 */
	@CfgDesc("0：本地模式，全校搜索；1：解析服务器模式，按设备搜索；2：解析服务器模式，全校搜索；")
	@CfgName("人脸解析模式")
	public static final String extractMode = "extractMode";

	@CfgName("解析服务器")
	public static final String extractServer = "extractServer";

	@CfgDesc("0：视频模式；1：图形模式")
	@CfgName("人脸监测模式")
	public static final String faceDetectMode = "faceDetectMode";

	@CfgDesc("取值范围：0~100")
	@CfgName("人脸相似度阈值（2）")
	public static final String faceMaybeSimilar = "faceMaybeSimilar";

	@CfgDesc("取值范围：2~32")
	@CfgName("人脸屏占比")
	public static final String faceScale = "faceScale";

	@CfgDesc("取值范围：dorm | school，分别表示在宿舍范围内搜索人脸和在学校范围内搜索人脸。搜索的范围越大，速度越慢。")
	@CfgName("人脸搜索模式")
	public static final String faceSearchMode = "faceSearchMode";

	@CfgDesc("取值范围：0~100")
	@CfgName("人脸相似度阈值")
	public static final String faceSimilar = "faceSimilar";

	@CfgDesc("单位：毫秒")
	@CfgName("门禁（GPIO）端口开启时长")
	public static final String gpioDuration = "gpioDuration";

	@CfgName("门禁（GPIO）端口")
	public static final String gpioPin = "gpioPin";

	/**
	 * Fill light mode: 0 always on, 1 always off, 2 on during guardWhiteLedOnTime, 3 switched by a
	 * sensor, which is the default.
	 */
	@CfgDesc(" 0,：常开，1：常闭，2：按时间段开，3：自动开关（传感器判断）。默认为自动。")
	@CfgName("补光灯模式")
	public static final String guardWhiteLedMode = "guardWhiteLedMode";

	/**
	 * Window in 24-hour HHmmHHmm form, read only in mode 2; for example 06301815 keeps the light
	 * on from 06:30 to 18:15.
	 */
	@CfgDesc(" 仅在补光灯模式为2（按时间段开）时有效。时间为24小时制，格式为：HHmmHHmm, 例如：11221203表示11:22至12:03补光灯开启")
	@CfgName("补光灯开启时间")
	public static final String guardWhiteLedOnTime = "guardWhiteLedOnTime";

	@CfgDesc("取值为：true:false。默认为true，当设备作为信息显示屏时，此值设置为false，不单独上报签到流水。")
	@CfgName("是否上报流水")
	public static final String isReportEntry = "isReportEntry";

	@CfgDesc("范围：0.0 ~ 1.0")
	@CfgName("活体监测阈值")
	public static final String liveness = "liveness";

	@CfgDesc("仅用于宿舍管理的人脸设备标题的定制化显示，其他设备无效。")
	@CfgName("定制化标题显示")
	public static final String mainTitle = "mainTitle";

	@CfgDesc("仅针对门禁类设备有效。")
	@CfgName("管理PC IP地址")
	public static final String managerDeviceIp = "managerDeviceIp";

	@CfgDesc("仅适用于放学系统类设备。")
	@CfgName("主设备ID")
	public static final String masterId = "masterId";

	@CfgDesc("仅适用于放学系统类设备。主设备：master；从设备slave。设备默认为主设备")
	@CfgName("主从模式")
	public static final String masterSlave = "masterSlave";

	/**
	 * Faces recognised per frame, at most 50; 16 is suggested because larger numbers cost
	 * performance.
	 */
	@CfgDesc("单帧画面最多识别的人脸数，最大值为50，数值过大会影响性能。建议值：16")
	@CfgName("最大识别人脸数")
	public static final String maxFaceNum = "maxFaceNum";

	@CfgName("是否开启GPIO门禁控制")
	public static final String needGPIO = "needGPIO";

	@CfgDesc("仅适用于解析服务器。对于双网卡设备，使用默认网卡的MAC来注册设备。")
	@CfgName("默认网卡")
	public static final String networkInterface = "networkInterface";

	@CfgDesc("采用24小时制，配置格式为：11:21。（非精确时间）")
	@CfgName("自动重启时间")
	public static final String rebootTime = "rebootTime";

	/**
	 * The only key with neither CfgName nor CfgDesc, so it has no display title or description.
	 */
	public static final String saveErrFaceImg = "saveErrFaceImg";

	@CfgDesc("取值为：true:false")
	@CfgName("是否上传现场抓图")
	public static final String saveLiveFace = "saveLiveFace";

	@CfgDesc("")
	@CfgName("最大采样率")
	public static final String secPerFrame = "secPerFrame";

	@CfgDesc("")
	@CfgName("服务器")
	public static final String servier = "servier";

	@CfgDesc("取值为：true:false, true为显示。")
	@CfgName("是否显示人脸框")
	public static final String showFaceBox = "showFaceBox";

	@CfgDesc("单位：秒")
	@CfgName("头像显示时长（解析缓存）")
	public static final String showFaceTime = "showFaceTime";

	@CfgDesc("单位：毫秒")
	@CfgName("头像显示时长")
	public static final String showHeaderTime = "showHeaderTime";

	@CfgDesc("重启后生效")
	@CfgName("是否显示陌生人列表")
	public static final String showUnkownPerson = "showUnkownPerson";

	@CfgDesc("取值为：true:false, true为显示。 ")
	@CfgName("是否显示运行信息")
	public static final String showWorkInfo = "showWorkInfo";

	@CfgDesc("针对不同的环境温度及场景进行温度补偿。数据可正可负。如：0.3， -0.4等")
	@CfgName("体温补偿")
	public static final String tempCorrect = "tempCorrect";

	@CfgDesc("取值：识别测温模式（包括刷卡识别）：0 ;仅测温模式：1；")
	@CfgName("测温模式")
	public static final String tempMeasureMode = "tempMeasureMode";

	/**
	 * Codes for tempMeasureMode: 0 recognises the person (card swipes included) and also measures,
	 * 1 measures temperature only.
	 */
	public static final int TEMP_MEASURE_MODE_RECOGNIZE = 0;
	public static final int TEMP_MEASURE_MODE_JUST_TEMP = 1;

	@CfgDesc("取值：外置（美航测温门）：0；内置：1 ;外置体温枪HR01：2")
	@CfgName("测温模块类型")
	public static final String tempSensorType = "tempSensorType";

	/**
	 * Codes for tempSensorType: 0 external walk-through gate, 1 built-in sensor, 2 external
	 * handheld thermometer.
	 */
	public static final int OUTSIDE_MEIHANG = 0;
	public static final int TEMP_SENSOR_INSIDE_HAP = 1;
	public static final int OUTSIDE_TG_HR01 = 2;

	/**
	 * Valid measuring distance, expressed as the horizontal face-to-screen ratio in the range 0 to
	 * 1, with 0.7 recommended.
	 */
	@CfgDesc("仅对有测温功能的设备有效，取值范围为：0 ~ 1, 推荐值为：0.7。实际为横向人脸屏占比。")
	@CfgName("有效测温距离系数")
	public static final String validTempDistance = "validTempDistance";

	@CfgDesc("单位：秒")
	@CfgName("有效体温时间")
	public static final String validTempDuration = "validTempDuration";

	@CfgDesc("仅适用于电子班牌类设备。刷卡：1；" + " 人脸：2；" + " 刷卡+人脸：3")
	@CfgName("认证类型")
	public static final String verifySrcType = "verifySrcType";

	/**
	 * Codes for verifySrcType on class boards. The card-plus-face value 3 from its description has
	 * no constant here and is numerically VERIFY_SRC_CARD + VERIFY_SRC_FACE.
	 */
	public static final int VERIFY_SRC_CARD = 1;
	public static final int VERIFY_SRC_FACE = 2;

	/**
	 * Codes for faceDetectMode: 0 video, 1 still image.
	 */
	public static final int DETECT_MODE_VIDEO = 0;
	public static final int DETECT_MODE_IMAGE = 1;
}
