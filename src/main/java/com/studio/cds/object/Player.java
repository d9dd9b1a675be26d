package com.studio.cds.object;

import com.studio.cds.Core.GLives;
import com.studio.cds.Core.GMain;
import com.studio.cds.Core.StringToken;
import com.studio.cds.Pages.MainGame;
import com.studio.cds.android.Graphics;
import com.studio.cds.android.Image;
import com.studio.cds.autogt.CAnim;

import java.util.Random;

/**
 * Tilting player: powerDown is the target lean from -5 (left) to 5 (right), lPowerdown the lean
 * being drawn, and animIndex the frame set chosen from the drawn lean.
 */
public class Player {
	/**
	 * Maps drawn lean plus 5 to an animation index: lean 0 uses 0, right leans 1..5 use 1..5, left
	 * leans -1..-5 use 6..10.
	 */
	private int[] value = { 10, 9, 8, 7, 6, 0, 1, 2, 3, 4, 5 };
	public CAnim[] animOfPlayer;
	public Image[] image;
	private int frameIndex;
	public int animIndex;
	public int lAnimIndex;
	public int way = 0;
	public int x, y;//toa do cua botai
	public int timeNextAnim;
	public int indexOfTime;
	public int powerDown;
	public int lPowerdown;
	public int h;
	public int w;
	public int status;
	public Image imgMouth;
	public int powOfGravity;
	public int timeOfGravity;
	public int timeTickOfGravity;
	private Random rand;
	/**
	 * Both tables are indexed by indexOfTime, so it must stay within 0..14.
	 */
	public final int[] TIME_EFFECT = { 50, 45, 40, 35, 30, 25, 20, 15, 10, 9,
			7, 5, 4, 3, 2 };
	public final int[] TIME_RANDOM = { 30, 28, 26, 24, 22, 20, 18, 16, 14, 12,
			10, 8, 6, 4, 2 };
	public int timeToRandom;

	public Player() {
		timeNextAnim = 0;
		w = 240;
		h = 275;
		powerDown = 0;
		status = 0;
		timeNextAnim = 0;
		rand = new Random();
		powerDown = 0;
		powOfGravity = 0;
		way = 0;
		indexOfTime = 0;
		timeOfGravity = TIME_EFFECT[indexOfTime];
		lPowerdown = 0;
		timeToRandom = 0;
	}

	public void reset() {// ham bat dau level 1
		timeNextAnim = 0;
		powerDown = 0;
		powOfGravity = 0;
		way = 0;
		indexOfTime = 0;
		timeOfGravity = TIME_EFFECT[indexOfTime];
		lPowerdown = 0;
		timeToRandom = 0;
	}

	/**
	 * Restores state from ten comma-separated integers in field order; way and indexOfTime are not
	 * part of it.
	 */
	public void setProperty(String temp) {
		String[] p = StringToken.split(temp, ",");
		this.x = Integer.parseInt(p[0]);
		this.y = Integer.parseInt(p[1]);
		this.animIndex = Integer.parseInt(p[2]);
		this.powerDown = Integer.parseInt(p[3]);
		this.lPowerdown = Integer.parseInt(p[4]);
		this.powOfGravity = Integer.parseInt(p[5]);
		this.timeOfGravity = Integer.parseInt(p[6]);
		this.timeTickOfGravity = Integer.parseInt(p[7]);
		this.timeNextAnim = Integer.parseInt(p[8]);
		this.timeToRandom = Integer.parseInt(p[9]);
	}

	public void setPos(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void update() {
		try {
			// Remember the lean from before this tick so changes below can be detected.
			timeToRandom++;
			timeNextAnim++;
			timeTickOfGravity++;
			lPowerdown = powerDown;
			// Full lean (5 or 10) freezes all state here until animIndex is changed from outside.
			if (animIndex == 5 || animIndex == 10) {
				return;
			}
			// when not using sensor
			if (!GLives.isHaveSensor) {// KHONG DUNG SENSOR
				if (timeToRandom >= TIME_RANDOM[indexOfTime]) {
					// Values 1..4 (4 in 10) lean right and the rest lean left, so random drift
					// favours left. A random step is capped at 4, so only gravity can reach 5.
					int iRand = rand.nextInt(10);
					if (iRand > 0 && iRand < 5) { // the value of nghieng
						if (rand.nextInt(2) == 0) {
							powerDown += 2;
						} else {
							powerDown += 1;
						}
						if (powerDown >= 5) {
							powerDown = 4;
						}
					} else {
						if (rand.nextInt(2) == 0) {
							powerDown -= 2;
						} else {
							powerDown -= 1;
						}
						if (powerDown <= -5) {
							powerDown = -4;
						}
					}
					timeToRandom = 0;
				}
				if (powerDown > lPowerdown) {// nghieng sang phai
					way = 2;
				} else if (powerDown < lPowerdown) {// nghieng qua trai
					way = 1;
				}
				// check neu trong luc player nghieng ma khong dot tien
				// thi sau thoi gian nhat dinh se nghieng them 1 bac
				// sau 50 tick co luc se tang them 1 toi thi nghieng them 1 muc
				// nua
				timeOfGravity = TIME_EFFECT[indexOfTime]
						- Math.abs(powerDown) * 3;
				if (timeTickOfGravity >= timeOfGravity) {
					if (powerDown > 0) {
						powerDown += 1;
					} else if (powerDown < 0) {
						powerDown -= 1;
					}
					timeTickOfGravity = 0;
					// check xem powerdown co vuot qua gia tri -5 hoac 5 thi dat
					// no bang -5 hoac 5
					if (powerDown > 5) {
						powerDown = 5;
					} else if (powerDown < -5) {
						powerDown = -5;
					}
				}// check ve gravity toi day

				// thay frame theo cac content goc nghieng
				if (timeNextAnim > 1) {// lay thoi gian de next anim cho player
										// voi khoang 2 tick moi next
					if (powerDown != lPowerdown) {// check chenh lech neu bang
													// nhau thi ko ve ra goc
													// nghieng

						// cho truong hop lech de no se ve ra goc ng chu ko
						// phai suddent
						if (powerDown < lPowerdown) {
							// The drawn lean moves one notch toward the target per step, so a jump
							// of 2 shows an in-between frame.
							lPowerdown--;
						} else if (powerDown > lPowerdown) {
							lPowerdown++;
						}
						// check lech
						if (lPowerdown < -5) {// truong hop ma bi day`truot' qua
												// nhanh
							lPowerdown = -5;
						} else if (lPowerdown > 5) {
							lPowerdown = 5;
						}
					}
					// Carry frame position and tick into the new frame set so the animation
					// continues instead of restarting.
					frameIndex = animOfPlayer[animIndex].iAnim;
					int tick = animOfPlayer[animIndex].curFrame.tick;
					animIndex = value[lPowerdown + 5];
					if(animIndex<0){
						animIndex = 0;
					}else if(animIndex >10){
						animIndex = 10;
					}
					animOfPlayer[animIndex].iAnim = frameIndex;
					animOfPlayer[animIndex].curFrame.tick = tick + 1;
					// check toa do x va y cua player
					if (powerDown > 0) {
						if (x < GLives.W / 2 + (GMain.isSmallScreen ? 30 : 60)) {
							x += 1;
						}
					} else if (powerDown < 0) {
						if (x > GLives.W / 2 -  (GMain.isSmallScreen ? 30 : 60)) {
							x -= 1;
						}
					}
					timeNextAnim = 0;
				}

				// phan animation
				if (powerDown == 0) {
					animOfPlayer[0].tick();
				} else {
					if (animIndex == 5 || animIndex == 10) {
						animOfPlayer[animIndex].reset();
					} else {
						animOfPlayer[animIndex].tick();
					}
				}
			}
			// when using sensor
			else {
				// check neu trong luc player nghieng ma khong dot tien
				// thi sau thoi gian nhat dinh se nghieng them 1 bac
				if (timeToRandom >= TIME_RANDOM[indexOfTime]) {
					int iRand = rand.nextInt(10);
					if (iRand > 0 && iRand < 5) { // the value of nghieng
						if (rand.nextInt(2) == 0) {
							powerDown += 2;
						} else {
							powerDown += 1;
						}
						if (powerDown >= 5) {
							powerDown = 4;
						}
					} else {
						if (rand.nextInt(2) == 0) {
							powerDown -= 2;
						} else {
							powerDown -= 1;
						}
						if (powerDown <= -5) {
							powerDown = -4;
						}
					}
					timeToRandom = 0;
				}
				if (powerDown > lPowerdown) {// nghieng sang phai
					way = 2;
				} else if (powerDown < lPowerdown) {// nghieng qua trai
					way = 1;
				}
				// sau 50 tick co luc se tang them 1 toi thi nghieng them 1 muc
				// nua
				timeOfGravity = TIME_EFFECT[indexOfTime]
						- Math.abs(powerDown) * 3;
				if (timeTickOfGravity >= timeOfGravity) {
					if (powerDown > 0) {
						powerDown += 1;
					} else if (powerDown < 0) {
						powerDown -= 1;
					}
					timeTickOfGravity = 0;
					// check xem powerdown co vuot qua gia tri -5 hoac 5 thi dat
					// no bang -5 hoac 5
					if (powerDown > 5) {
						powerDown = 5;
					} else if (powerDown < -5) {
						powerDown = -5;
					}
				}// check ve gravity toi day

				// thay frame theo cac content goc nghieng
				if (timeNextAnim >= 0) {// lay thoi gian de next anim cho player
					if (powerDown != lPowerdown) {// check chenh lech neu bang
													// nhau thi ko ve ra goc
													// nghieng

						// cho truong hop lech de no se ve ra goc ng chu ko
						// phai suddent
						if (powerDown < lPowerdown) {
							lPowerdown--;
						} else if (powerDown > lPowerdown) {
							lPowerdown++;
						}
						// check lech
						if (lPowerdown < -5) {// truong hop ma bi day`truot' qua
												// nhanh
							lPowerdown = -5;
						} else if (lPowerdown > 5) {
							lPowerdown = 5;
						}
					}
					frameIndex = animOfPlayer[animIndex].iAnim;
					int tick = animOfPlayer[animIndex].curFrame.tick;
					animIndex = value[lPowerdown + 5];
					animOfPlayer[animIndex].iAnim = frameIndex;
					animOfPlayer[animIndex].curFrame.tick = tick + 1;
					if(animIndex<0){
						animIndex = 0;
					}else if(animIndex >10){
						animIndex = 10;
					}
					// check toa do x va y cua player
					if (powerDown > 0) {
						if (x < GLives.W / 2 + (GMain.isSmallScreen ? 30 : 60)) {
							x += 1;
						}
					} else if (powerDown < 0) {
						if (x > GLives.W / 2 -  (GMain.isSmallScreen ? 30 : 60)) {
							x -= 1;
						}
					}
					timeNextAnim = 0;
				}

				// phan animation
				if (powerDown == 0) {
					animOfPlayer[0].tick();
				} else {
					if (animIndex == 5 || animIndex == 10) {
						animOfPlayer[animIndex].reset();
					} else {

						animOfPlayer[animIndex].tick();
					}
				}
			}
		} catch (Exception e) {
			// Any failure leaves the fields as they were part way through this tick.
			MainGame.ERROR = "LOI UPDATE PLAYER";
		}
	}

	public void paint(Graphics g) {
		if (animOfPlayer == null)
			return;
		if (animOfPlayer[animIndex] == null)
			return;
		animOfPlayer[animIndex].render(x, y, g);
	}

}
