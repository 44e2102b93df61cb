package play.com.ibibo.rummy;

/*********************************************************************************
 * @file ANIMATION_TYPE.java
 * 
 * contains information about various types of Animation used in the game.
 *      
 *********************************************************************************/
enum ANIMATION_TYPE {
	CLOSED_PICK, //transition type for picking card from close pile
	OPEN_PICK,   //transition type for picking card from open pile
	OPEN_DROP    //transition type for open pile will be triggered on drop.
}
