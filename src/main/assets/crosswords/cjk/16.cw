 D D   D D 
DLLLL DLLLL
 L L   L L 
DLLLL DLLLL
 L L   L L 
           
 D D   D D 
DLLLL DLLLL
 L L   L L 
DLLLL DLLLL
 L L   L L 
