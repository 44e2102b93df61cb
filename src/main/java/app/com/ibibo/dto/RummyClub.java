/*
 * Holds one club's listing and carries it inside Bundles as a Parcel. The portal parser fills it
 * through the setters. The parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them.
 */
package app.com.ibibo.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One club (a zone of the game server) as the portal lists it. Parcelable, so that club lists travel
 * in Bundles.
 */
public class RummyClub implements Parcelable {
	public enum CLUB_TYPE {
		VIRTUAL_CASH, REAL_CASH
	}

	private String club;
	private String name;
	private int entryFees;
	private int currentPlayers;
	private int playerCapacity;
	private int prizeMoney;
	/**
	 * VIRTUAL_CASH until setClubType is called. The parcel always carries the type, so a rebuilt
	 * copy keeps it.
	 */
	private CLUB_TYPE clubType = CLUB_TYPE.VIRTUAL_CASH;

	public RummyClub() {
	}

	/**
	 * Must read field for field in writeToParcel's order: two strings, four ints, then the type.
	 * Any change to one method must be made to the other.
	 */
	private RummyClub(Parcel in) {
		club = in.readString();
		name = in.readString();
		entryFees = in.readInt();
		currentPlayers = in.readInt();
		playerCapacity = in.readInt();
		prizeMoney = in.readInt();
		// The type travels as its ordinal. Reordering or inserting CLUB_TYPE constants changes
		// what an existing parcel means, and an out-of-range value throws
		// ArrayIndexOutOfBoundsException.
		clubType = CLUB_TYPE.values()[in.readInt()];
	}

	public String getClub() {
		return club;
	}

	public void setClub(String club) {
		this.club = club;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getEntryFees() {
		return entryFees;
	}

	public void setEntryFees(int entryFees) {
		this.entryFees = entryFees;
	}

	public int getCurrentPlayers() {
		return currentPlayers;
	}

	public void setCurrentPlayers(int currentPlayers) {
		this.currentPlayers = currentPlayers;
	}

	public int getPlayerCapacity() {
		return playerCapacity;
	}

	public void setPlayerCapacity(int playerCapacity) {
		this.playerCapacity = playerCapacity;
	}

	public int getPrizeMoney() {
		return prizeMoney;
	}

	public void setPrizeMoney(int prizeMoney) {
		this.prizeMoney = prizeMoney;
	}

	public void setClubType(CLUB_TYPE clubType) {
		this.clubType = clubType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(club);
		out.writeString(name);
		out.writeInt(entryFees);
		out.writeInt(currentPlayers);
		out.writeInt(playerCapacity);
		out.writeInt(prizeMoney);
		out.writeInt(clubType.ordinal());
	}

	/**
	 * Android looks up this static field by name to rebuild RummyClub objects, for instance when a
	 * club list is read back out of a Bundle.
	 */
	public static final Parcelable.Creator<RummyClub> CREATOR = new Parcelable.Creator<RummyClub>() {
		public RummyClub createFromParcel(Parcel in) {
			return new RummyClub(in);
		}

		public RummyClub[] newArray(int size) {
			return new RummyClub[size];
		}
	};
}
