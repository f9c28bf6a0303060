/*
 * Holds one refund-step time; the step's position in the list identifies the step.
 */
package com.calmefen.Bean;

// 退款进度的一步，time 为空表示未到这一步
public class BeanMyOrderTuikuan {
	public String time;

	public BeanMyOrderTuikuan(String time) {
		this.time = time;
	}
}
