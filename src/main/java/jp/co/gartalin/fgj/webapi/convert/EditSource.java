/*
 * Maps the edit-source strings "Cloud" and "Local" written to the edit queue to SourceType values
 * and back.
 */
package jp.co.gartalin.fgj.webapi.convert;

public class EditSource
{

    public enum SourceType 
    {
        Cloud("Cloud"),
        Local("Local"),
        ;

        private String mEditSource;
        
        SourceType(String editSource)
        {
            mEditSource = editSource;
        }

        public String getEditSource()
        {
            return mEditSource;
        }
    }

    public static SourceType getSourceType(String typeStr)
    {
        for( SourceType type :SourceType.values() ){
            if(type.getEditSource().equals( typeStr )){
                return type;
            }
        }
        // Any other string, including null, gives null, because only an exact, case-sensitive
        // match returns a type.
        return null;
    }
}
