/*
 * Models the Qualifier CHOICE, whose alternatives are a CPSuri and a UserNotice, registered once
 * by the constructor.
 */
package dorlato.asn1.x509;

import dorlato.asn1.entity.Choice;

/**
* <PRE>Qualifier ::= CHOICE {
  cPSuri           CPSuri,
  userNotice       UserNotice }</PRE>
                        
                         *
*/
public class Qualifier extends Choice
{
    private CPSuri  cPSuri = new  CPSuri ( "cPSuri");
    private UserNotice  userNotice = new  UserNotice ( "userNotice");
    
    public Qualifier( String  name)
    {
        super(name);
        setUpElements();
    }

    protected void  setUpElements ()
    {
        // The order of addElement calls sets the order of the alternatives: cPSuri first, then
        // userNotice.
        super.addElement( cPSuri);
        super.addElement( userNotice);
    }

}
