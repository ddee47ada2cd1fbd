// Stand-in for the maker's script library (not part of this product): tells whether a script file changed.
package com.telnorio.t3series.util.script;

public interface ModificationObserver {

}
