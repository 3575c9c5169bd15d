package com.veltelix.family.cookbook.download;

import android.content.Context;
import android.os.Build;

import com.veltelix.family.cookbook.util.ByteUtils;

public class Packet {
	protected String sdkVersion;
	protected String deviceId;
	protected String deviceModel;
	protected String packageName;
	protected String clientId;
	protected int versionCode;
	protected String channel;
	protected int screenDensity;
	protected String networkType;
	protected int platform;
	protected String operator;
	protected String apn;
	protected int rooted;
	protected int connectionType;
	protected String appVersion;
	protected String extraData;
	protected String reservedData;
	
	protected Packet(Context context) {
		sdkVersion = Build.VERSION.SDK;
		deviceId = "";
		deviceModel = Build.PRODUCT + ";" + Build.MODEL;
		packageName = "";
		clientId = "";
		versionCode = 100061;
		channel = "";
		screenDensity = 160;
		networkType = "unknown";
		platform = 0;
		operator = "";
		apn = "";
		rooted = 0;
		connectionType = 1;
		appVersion = "1.0";
		extraData = "";
		reservedData = "";
		
		deviceId = AppUtils.getDeviceId(context);
		packageName = context.getPackageName();
		clientId = AppUtils.getClientId(context);
		versionCode = SystemInfo.getVersionCode(context);
		screenDensity = AppUtils.getDpi(context);
		networkType = NetworkUtils.getNetworkType(context);
		
		if (networkType == null)
			networkType = "unknown";
		
		String[] network = SystemInfo.getOperatorInfo(context);
		operator = network[0];
		apn = network[1];
		rooted = AppUtils.isRooted(context) ? 1 : 0;
		connectionType = AppUtils.getConnectionType(context);
		appVersion = AppUtils.getAppVersion(context);
	}
	
	protected void onPrepare() {
		
	}

	// | Protocol Head | Length | Body |
	// | 1 byte | | |
	protected byte[] toBytes() {
		if (deviceId == null)
			deviceId = "";
		if (deviceModel == null)
			deviceModel = "";
		if (clientId == null)
			clientId = "";
		if (operator == null)
			operator = "";
		if (apn == null)
			apn = "";
		if (networkType == null || "".equals(networkType))
			networkType = "unknown";
		if (channel != null)
			channel = channel.trim();
		if (extraData != null)
			extraData = extraData.trim();
		if (reservedData != null)
			reservedData = reservedData.trim();

		int len = 0;
		len += sdkVersion.getBytes().length;
		len += 6;
		len += 3;

		len += deviceId.getBytes().length;
		len += 3;

		len += deviceModel.getBytes().length;
		len += 3;

		len += packageName.getBytes().length;
		len += 3;

		len += clientId.getBytes().length;
		len += 7;
		len += 3;

		len += "1.1.8".getBytes().length;

		if (channel != null && !"".equals(channel)) {
			len += channel.trim().getBytes().length;
			len += 3;
		}

		len += 7;
		len += 3;

		len += networkType.getBytes().length;
		len += 7;
		len += 3;

		len += operator.getBytes().length;
		len += 3;

		len += apn.getBytes().length;
		len += 7;

		len += 7;
		len += 3;

		len += appVersion.getBytes().length;

		if (extraData != null && !"".equals(extraData)) {
			len += extraData.trim().getBytes().length;
			len += 3;
		}

		if (reservedData != null && !"".equals(reservedData)) {
			len += reservedData.trim().getBytes().length;
			len += 3;
		}

		byte[] ret = new byte[len];

		ret[0] = 0x11;
		System.arraycopy(ByteUtils.shortToBytes((short) (len - 3)), 0, ret, 1, 2);

		int offset = 3;

		ret[offset++] = 0x01;
		System.arraycopy(ByteUtils.shortToBytes((short) deviceId.getBytes().length), 0, ret,
				offset, 2);
		offset += 2;
		byte[] temp = deviceId.getBytes();
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += temp.length;

		if (channel != null && !"".equals(channel)) {
			ret[offset++] = 0x07;
			temp = ByteUtils.shortToBytes((short) channel.getBytes().length);
			System.arraycopy(temp, 0, ret, offset, temp.length);
			offset += 2;
			temp = channel.getBytes();
			System.arraycopy(temp, 0, ret, offset, temp.length);
			offset += temp.length;
		}

		ret[offset++] = 0x0a;
		temp = ByteUtils.shortToBytes((short) 4);
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += 2;
		temp = ByteUtils.intToBytes(platform);
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += temp.length;

		// SDK version
		ret[offset++] = 0x00;
		System.arraycopy(ByteUtils.shortToBytes((short) sdkVersion.getBytes().length), 0, ret, offset, 2);
		offset += 2;
		temp = sdkVersion.getBytes();
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += temp.length;

		// Device model
		ret[offset++] = 0x02;
		System.arraycopy(ByteUtils.shortToBytes((short) deviceModel.getBytes().length), 0, ret, offset, 2);
		offset += 2;
		temp = deviceModel.getBytes();
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += temp.length;

		ret[offset++] = 0x03;
		temp = ByteUtils.shortToBytes((short) packageName.getBytes().length);
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += 2;
		temp = packageName.getBytes();
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += temp.length;

		ret[offset++] = 0x04;
		temp = ByteUtils.shortToBytes((short) clientId.getBytes().length);
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += 2;
		temp = clientId.getBytes();
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += temp.length;

		ret[offset++] = 0x05;
		temp = ByteUtils.shortToBytes((short) 4);
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += 2;
		temp = ByteUtils.intToBytes(versionCode);
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += temp.length;

		ret[offset++] = 0x06;
		temp = ByteUtils.shortToBytes((short) ("1.1.8".getBytes().length));
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += 2;
		temp = "1.1.8".getBytes();
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += temp.length;

		// screen density
		ret[offset++] = 0x08;
		temp = ByteUtils.shortToBytes((short) 4);
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += 2;
		temp = ByteUtils.intToBytes(screenDensity);
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += temp.length;

		// network type
		ret[offset++] = 0x09;
		temp = ByteUtils.shortToBytes((short) networkType.getBytes().length);
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += 2;
		temp = networkType.getBytes();
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += temp.length;

		// operator
		ret[offset++] = 0x0b;
		temp = ByteUtils.shortToBytes((short) operator.getBytes().length);
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += 2;
		temp = operator.getBytes();
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += temp.length;

		// APN
		ret[offset++] = 0x0c;
		temp = ByteUtils.shortToBytes((short) apn.getBytes().length);
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += 2;
		temp = apn.getBytes();
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += temp.length;

		// root
		ret[offset++] = 0x0d;
		temp = ByteUtils.shortToBytes((short) 4);
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += 2;
		temp = ByteUtils.intToBytes(rooted);
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += temp.length;

		// connection type
		ret[offset++] = 0x0e;
		temp = ByteUtils.shortToBytes((short) 4);
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += 2;
		temp = ByteUtils.intToBytes(connectionType);
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += temp.length;

		// app version
		ret[offset++] = 0x0f;
		temp = ByteUtils.shortToBytes((short) appVersion.getBytes().length);
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += 2;
		temp = appVersion.getBytes();
		System.arraycopy(temp, 0, ret, offset, temp.length);
		offset += temp.length;

		if (extraData != null && !"".equals(extraData)) {
			ret[offset++] = 0x10;
			temp = ByteUtils.shortToBytes((short) extraData.getBytes().length);
			System.arraycopy(temp, 0, ret, offset, temp.length);
			offset += 2;
			temp = extraData.getBytes();
			System.arraycopy(temp, 0, ret, offset, temp.length);
			offset += temp.length;
		}

		if (reservedData != null && !"".equals(reservedData)) {
			ret[offset++] = 0x11;
			temp = ByteUtils.shortToBytes((short) reservedData.getBytes().length);
			System.arraycopy(temp, 0, ret, offset, temp.length);
			offset += 2;
			temp = reservedData.getBytes();
			System.arraycopy(temp, 0, ret, offset, temp.length);
			offset += temp.length;
		}

		return ret;
	}
}
