/*
 * Computes screen points on a circle, with angles measured clockwise from the top so that 0
 * degrees is straight above the center and y grows downward. getPosition maps one angle to a
 * point, and generatePositions spaces a given count of points evenly, starting at the top.
 */
package com.syvania.mobi.common;

import com.syvania.mobi.common.model.Position;

import java.util.ArrayList;
import java.util.List;

public class CirclePositionHelper {

    /**
     * 获取某个角度上的坐标信息
     * @param center_x 原点x坐标
     * @param center_y 原点y坐标
     * @param r 半径
     * @param degree 角度
     */
    public static Position getPosition(int center_x, int center_y, int r, double degree){
        Position position = new Position();
        // The quarter angles are set exactly because the trig path truncates: at 90 degrees with
        // center_y 100 and r 50, cos gives about 6e-17, so y becomes 99.99... and (int) yields 99
        // instead of 100.
        if(degree == 90){
            position.setX(center_x + r);
            position.setY(center_y);
        }else if(degree == 180){
            position.setX(center_x);
            position.setY(center_y + r);
        }else if(degree == 270){
            position.setX(center_x - r);
            position.setY(center_y );
        }else{
            int x = (int)(center_x + r * Math.sin(Math.PI * degree / 180));

            int y = (int)(center_y - r * Math.cos(Math.PI * degree / 180 )) ;
            position.setX(x);
            position.setY(y); 
        }
        
        return position;
    }
    
    /**
     * 生成某个圆周上均匀分布的不同坐标值
     * @param center_x 原点x坐标
     * @param center_y 原点y坐标
     * @param r 半径
     * @param itemsSize 要均匀分布的个数
     */
    public static List<Position> generatePositions(int center_x, int center_y, int r, int itemsSize){
        List<Position> result = new ArrayList<Position>();
        // Zero or negative counts give an empty list, and a count of 1 gives only the top point.
        if(itemsSize<1){
            return result;
        }
        Position firstPosition = new Position(center_x, center_y-r);
        result.add(firstPosition);
     
        //每个角度的角度值
        double degree = 360.0 / itemsSize;
        double currentDegree = 0;
        for(int i=1; i< itemsSize; i++){
            Position position= new Position();
            // The angle accumulates by the step, so for 4 items it reaches 90, 180 and 270 and
            // hits the exact branches, giving top, right, bottom and left.
            currentDegree = currentDegree + degree;
            if(currentDegree == 90){
                position.setX(center_x + r);
                position.setY(center_y);
                result.add(position);
            }else if(currentDegree == 180){
                position.setX(center_x);
                position.setY(center_y + r);
                result.add(position);
            }else if(currentDegree == 270){
                position.setX(center_x - r);
                position.setY(center_y );
                result.add(position);
            }else{
                int x = (int)(center_x + r * Math.sin(Math.PI * currentDegree / 180));
            
                int y = (int)(center_y - r * Math.cos(Math.PI * currentDegree / 180 )) ;
                position.setX(x);
                position.setY(y); 
                result.add(position);
            }
            
        }
        return result;
    }
}
