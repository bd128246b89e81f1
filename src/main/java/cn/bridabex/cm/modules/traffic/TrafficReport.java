/*
 * Groups a phone identifier and a time with a list of traffic entries.
 */
package cn.bridabex.cm.modules.traffic;

import java.util.List;

public class TrafficReport {
    public String phonesn;
    public long time;
	public List<TrafficItem> list;

}
