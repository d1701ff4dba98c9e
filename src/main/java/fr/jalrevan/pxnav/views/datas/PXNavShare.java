package fr.jalrevan.pxnav.views.datas;

public class PXNavShare {

	//Class de PXNavShare
	// on y definit les string pout le title, le texte ainsi qu'un lien vers une image,
	//puis on cree le methode pour init la class et l autre pour destroy
	
	public String ti ;
	public String tx ;	
	public String im ;
	public String lk ;

	public PXNavShare(){	


		// All four fields start null, and a later init call overwrites every one of them.
		this.init(null,null,null,null);
	}
	public void init(String title, String message,String image,String link){
		this.ti = title ;
		this.tx = message ;
		this.im = image ;
		this.lk = link ;
		
		
	}
		

	public void destroy() {


	}
	

}
