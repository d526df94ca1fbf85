/*
 * Plain holder for one station's display data, used by the closest-stations list. Coordinates stay
 * as text and are parsed with Double.parseDouble when a row is tapped; the distance is finished
 * display text that includes its unit.
 */
package com.bribevan.autobeesyfeen;

public class StationClass {
	  private String stationName;
	  private String stationlat;
	  private String stationlng;
	  private String stationDis;
	  private String stationID;


		 

	  /**
	   * initialize fills the fields through the setters after this constructor, so the ID stays
	   * null on that path.
	   */
	  StationClass (){

	  }    


	  StationClass (String stationName, String stationID){
	    super();
	    this.stationName = stationName;
	    this.stationID = stationID;


	  }    

	  public String getStationName(){
	    return stationName;
	  }    

	  public void setStationName(String stationName){
	    this.stationName = stationName;
	  }   
	  
		public String getStationID() {
			return stationID;
		}

		public void setStationID(String stationID) {
			this.stationID = stationID;
		}

		public String getStationlat() {
			return stationlat;
		}

		public void setStationlat(String stationlat) {
			this.stationlat= stationlat;
		}
		  
	  public String getStationlng(){
	    return stationlng;
	  }    

	  public void setStationlng(String stationlng){
	    this.stationlng = stationlng;

	  }    

	  public String getStationDis(){
		    return stationDis;
		  }    

		  public void setStationDis(String stationDis){
		    this.stationDis = stationDis;

		  }    
	  

	  
	}
