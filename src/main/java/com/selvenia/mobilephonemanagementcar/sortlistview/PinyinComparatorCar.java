package com.selvenia.mobilephonemanagementcar.sortlistview;

import com.selvenia.mobilephonemanagementcar.javabean.Car;

import java.util.Comparator;

public class PinyinComparatorCar implements Comparator<Car> {

    @Override
    public int compare(Car o1, Car o2) {
        System.out.println("=======o1=========="+o1.getSortLetters()+"======o2======="+o2.getSortLetters());
        // "@" always sorts first and "#" always sorts last. Equal letters, these two included,
        // compare as equal; other letters compare as plain strings, and a null sort letter throws.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
