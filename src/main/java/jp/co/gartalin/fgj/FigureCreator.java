/*
 * Creates IFigure objects from a class name through reflection, using one shared, lazily created
 * factory.
 */
package jp.co.gartalin.fgj;

import java.lang.reflect.Constructor;

import jp.co.gartalin.fgj.figures.IFigure;

/**
 * IFigureクラスのインスタンス生成を行う<br>
 */
public class FigureCreator {

    private static FigureCreator instance = null;

    protected FigureCreator() {
    }

    /**
     * synchronized ensures that concurrent first calls create only one instance.
     */
    public synchronized static FigureCreator getInstance() {
        if (instance == null) {
            instance = new FigureCreator();
        }
        return instance;
    }

    /**
     * The class needs a public no-argument constructor; any failure, including a missing class or
     * a class that is not an IFigure, returns null.
     */
    public IFigure create(String className) {
        try {
            Class cls = Class.forName(className);
            Constructor constructor = cls.getConstructor();
            return (IFigure)constructor.newInstance();
        } catch(Exception e) {
        	return null;
        }
    }
}
