package cn.bridabex.cm.modules.traffic;

import java.io.Serializable;

public class TrafficItem implements Serializable{
	public int type;	//通信类型,0:无网络,1:移动网络,2:WIFI
	public long dt;     //in milliseconds
	public long r;		//下载
	public long t;		//上传

}
