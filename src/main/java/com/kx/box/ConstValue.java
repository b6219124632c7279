/*
 * Holds the game's tuning values and its body and joint name tables as static fields, most of them
 * mutable so that init can rescale or rebuild them at start-up. The static initializer builds
 * lookup sets from the name arrays when the class loads. init must run after CrazyWheel.create has
 * set isSmallPhone, because it reads that flag to speed up movement. It also rebuilds realLevelId
 * from the LevelJsonOrder string and fills setEnforceJoints from RiderJointsForBoost.
 */
package com.kx.box;

import java.util.HashSet;

public class ConstValue {
	 public static  final String DefaultTextureMask = "kuai0";
	 public static final int StageViewWidth = 800;
	 public static final int StageViewHeight = 480; 
	 public static final float WorldViewWidth= 16.0f;
     public static final float WorldViewHeight =9.6f;
     /** Largest time step handed to a single frame update. */
     public static final float MAX_DELTA_TIME = 0.1f;
     public static final float FLASH_RATE = 0.25f;
     /**
      * Equals the stage-to-world scale: 800 / 16 and 480 / 9.6 both give 50.
      */
     public static final float RATIO = 50;
     /**
      * Minimum seconds the loading screen stays up. CrazyWheel.render waits until its accumulated
      * runtime exceeds this and the assets report loaded.
      */
     public static final int FAKELOADINGTIME = 5;
     
    
     
	 /**
	  * Fifteen rider part names; the static initializer copies every one into both setMario and
	  * setAll.
	  */
	 public static final String[] MarioBodyName={"head", "hat", "body", "shoeB", "shoeA", "legB_up", "legA_up", "legB_down", "handB","handA","armA_up","armA_down","armB_up","armB_down","legA_down"};
	 
	 public static final String MANBODY_BODY_NAME="body";
	 
	 
     public static final String LEFTWHEEL_BODY_NAME="leftWheel";
     public static final String RIGHTWHEEL_BODY_NAME="rightWheel";
     public static final String CARBODY_BODY_NAME="carBody";
     public static final String HEAD_BODY_NAME="head";
     public static final String LEFTWHEEL_JOINT_NAME="leftWheelJoint";
     public static final String RIGHTWHEEL_JOINT_NAME="rightWheelJoint";
     
     
     
     /**
      * Car part names, added to setAll beside the rider parts, so setAll ends up with 18 entries.
      */
     public static final String[] CarBodyName={"leftWheel","rightWheel","carBody"};


     public static float DeadDistance=3f;
     public static float PlatformSpeedDown=0.5f;
     public static float ADdelay=0.5f;
     
     /**
      * Comma-separated level ids that init parses into realLevelId. This string has 24 entries and
      * the default array has 21, so init replaces realLevelId with a new int[24]. A non-numeric
      * entry makes Integer.parseInt throw.
      */
     public static String LevelJsonOrder= "0,1,2,3,4,5,6,7,8,9,1,2,3,4,5,6,7,8,1,2,3,4,5,6";
     public static int []realLevelId ={0,1,2,3,4,8,5,7,6,12,13,9,10,11,15,20,18,19,17,16,14};
     
     public static float decrement=0.9f;
     public static float coefficient=1f;
     
     
     public static float SoundDistance=15f;
     /**
      * Multiplier that init applies to MoveForce, MoveSpeed and MoveImpulse when
      * CrazyWheel.isSmallPhone is true; for example, MoveSpeed 20 becomes 30.
      */
     public static float SmallPhoneFast=1.5f;

     
     
     
     public static float VCamera=2f;
     public static boolean buying;
     
     public static float SuccessDelay=1f;
     public static float StartUndeadTime=3f;
     public static float FailedDelayTime=2f;
     
     /**
      * As set, only MoveUseImpulse and JumpUseVelocity are true among these six flags.
      */
     public static boolean MoveUseVelocity=false;
     public static boolean MoveUseForce=false;
     public static boolean MoveUseImpulse=true;
     public static boolean JumpUseVelocity=true;
     public static boolean JumpUseForce=false;
     public static boolean JumpUseImpulse=false;
     
     
     public static float BikeSoundForce=100;
     public static float MarioMassRatio=0.1f;

       public static float MoveSpeed=20f;
       public static float MoveImpulse=5f;
       public static float JumpImpulse=500f;

       /**
        * Computed once, when the class loads, from MoveSpeed's initial 20, giving 20000. init's
        * later rescaling of MoveSpeed does not change it.
        */
       public static float MoveTorque=MoveSpeed*1000;
       
       public static float MoveVelocity=5;
       public static float JumpVelocity=50000;
       public static float JumpForce=100000;
       public static float SpeedDown=0.9f;
       public static float MoveForce=1000;
       public static float SlowDown=1f;
       
       public static float JumpTime=2;
       public static float MaxVelocityX=100;
       
       
       public static float InitCameraX;
       public static float InitCameraY;
       public static float WorldCameraOffX=2.5f;
       public static float WorldCameraOffY=1f;
       
              
       public static float Spring=1.5f;
       public static float SpringXSpeed=3f;
       
       public static float RiderJointBoostRatio=0.25f;
       public static float BikeJointBoostRatio=0.25f;
       /**
        * Comma-separated joint names that init splits into setEnforceJoints.
        */
       public static String RiderJointsForBoost="";
       
       public static float DamageLevelOnePercent=0.75f;
       public static float CarBodyDamping=1f;
       
       public static int LifeCount=3;

	
              
    
       /**
        * The references are final, but the sets' contents can still be changed; the static
        * initializer fills them.
        */
       public static final HashSet<String> setMario = new HashSet<String>();
       public static final HashSet<String> setThorn= new HashSet<String>();
       public static final HashSet<String> setAll = new HashSet<String>();
       /**
        * Null until init runs; each call to init replaces it with a new set.
        */
       public static HashSet<String> setEnforceJoints; 

       /**
        * Lists every name in setAll exactly once: the 15 rider parts and the 3 car parts.
        */
       public static final String[] DrawOrder={"handB","armB_down","armB_up","legB_down","legB_up","body","head","hat","shoeB","carBody","leftWheel","rightWheel","legA_up","legA_down","shoeA","handA","armA_down","armA_up"};
       
       /**
        * Every name here also appears in MarioBodyName; the static initializer copies them into
        * setThorn.
        */
       public static final String[] thornBody={"head", "body", "legB_up", "legA_up", "armA_up", "armB_up"};

       
       /**
        * Twenty-one joint names, including the values of LEFTWHEEL_JOINT_NAME and
        * RIGHTWHEEL_JOINT_NAME.
        */
       public static final String[] MarioJointName = { "armAUpDownJoint", "armAUpJoint", "armBUpDownJoint", "armBUpJoint", "assJoint", "handAJoint", "handBJoint", "hatJoint", "leftWheelJoint", "rightWheelJoint", "legADownJoint", "legAUpDownJoint", "legAUpJoint", "legBUpDownJoint", "legBUpJoint", "legBDownJoint", "nectJoint", "railAJoint", "railBJoint", "shoeAJoint", "shoeBJoint"};


        public static int pressDelay = 2;
        public static int ParticleMin = 50;
        public static int ParticleMax = 150;
	   

        public static int levelSum = 8;
        public static float BombRadius = 2f;
        public static float BoomImpulse = 10f;
        public static float BombDelay = 1f;
        public static float BloodingTime = 3f;
        public static int shieldCast = 10;
        public static int workOutCast = 2;
        public static int tuneCast = 5;
        public static int initGem = 10;
        public static int newRecordGem = 1;
        public static float gemCast = 1f;

        public static float hatJointForce = 500;
        public static float shoeJointForceA = 3000;
        public static float shoeJointForceB = 3000;
        
        public static float legUpDownJointForceA = 1000;
        
        public static float legUpDownJointForceB = 1000;
        public static float legUpJointForceA = 1000;
        public static float legUpJointForceB = 1000;
        public static float assJointForce = 1000;
        public static float legDownJointForceA = 1000;
        public static float legDownJointForceB = 1000;
        public static float armUpDownJointForceA =1000;
        public static float armUpDownJointForceB =1000;
        public static float armUpJointForceA = 1000;
        public static float armUpJointForceB = 1000;
        public static float handJointForceA = 1000;
        public static float handJointForceB = 1000;
        public static float nectJointForce = 3000;
        public static float rightWheelJointForce = 40000;
        public static float leftWheelJointForce = 20000;
        public static float railJointForceA = 1000;
        public static float railJointForceB = 1000;
        public static float FanSpeed = 25f;
        public static float ForceFliter = 1f;
        public static float BladeSpeed = 10f;
        public static float TransferSpeed = 25f;
        public static int[] VIPPrice = { 38, 96, 144 };
        public static int[] VIPSalesPrice = { 22, 28, 72 };
        
        public static int[] achievements={1,2,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,3};
        
        /**
         * One sixtieth of a second, written as a float literal.
         */
        public static float mSecondsPerStep = 0.016666668f;

	// Rider parts go into setMario and setAll, thorn-sensitive parts into setThorn, car parts into setAll.
	static {
		for(String s:MarioBodyName){
			setMario.add(s);
			setAll.add(s);
		}
		for(String s:thornBody){
			setThorn.add(s);
		}
		for(String s:CarBodyName){
			setAll.add(s);
		}
	}


	public static void init() {
		  // Reads the flag that CrazyWheel.create sets. Each call multiplies again, so two calls
		  // would scale MoveSpeed from 20 to 45.
		  if(CrazyWheel.isSmallPhone){
		       MoveForce =MoveForce*SmallPhoneFast;
		       MoveSpeed = MoveSpeed*SmallPhoneFast;
		       MoveImpulse = MoveImpulse*SmallPhoneFast;
		        }
	    	
	         String[] levelOrder= LevelJsonOrder.split(",");
		     
		     // The array grows only when the string has more entries. With fewer entries, array
		     // slots past the parsed ones keep their previous values.
		     if(levelOrder.length>realLevelId.length){
			     realLevelId= new int[levelOrder.length];
		     }
	    	
		     for(int i=0;i<levelOrder.length;i++){
			     realLevelId[i]=Integer.parseInt(levelOrder[i]);
		     }
             
		     // A fresh set on each call, so names added by an earlier call are dropped.
		     setEnforceJoints = new HashSet<String>();
             String[] boostjoints= RiderJointsForBoost.split(",");
             for(String j:boostjoints){
            	 setEnforceJoints.add(j);
             }
            
             
              
	}

	
    

}
