/*
 * Evaluates quantities on a sphere of radius r = 1, where x = r sinθ cosφ and y = r sinθ sinφ:
 * first and second partials of x and y in θ and φ, the terms for θ and φ in x and y, and the
 * projected metric g_xx, g_xy, g_yy. gupII contracts that metric with those terms. main prints the
 * four θ/φ combinations at θ = 1.0, φ = 0.3 beside 1/(r² sin²θ). Selectors are chars: 'x'/'y' pick
 * the coordinate and 's'/'f' pick θ/φ.
 */
package to.test;

public class Local {

	private double r = 1.0;

	/**
	 * Returns ∂x/∂θ, ∂x/∂φ, ∂y/∂θ or ∂y/∂φ. With assertions disabled, an unknown selector falls
	 * through and returns Double.MAX_VALUE.
	 */
	private double Ii_alpha(double sita,double fai,char xy,char sitafai){
		double coss = Math.cos(sita);
		double cosf = Math.cos(fai);
		double sins = Math.sin(sita);
		double sinf = Math.sin(fai);
		
		double ret = Double.MAX_VALUE;
		switch(xy){
		case 'x':
			switch(sitafai){
			case 's':
				ret = r*coss*cosf;
				break;
			case 'f':
				ret = -r*sins*sinf;
				break;
			default:
				assert(false);
			}
			break;
		case 'y':
			switch(sitafai){
			case 's':
				ret = r*coss*sinf;
				break;
			case 'f':
				ret = +r*sins*cosf;
				break;
			default:
				assert(false);
			}
			break;
		default:
			assert(false);
		}
		
		return ret;
	}
	
	/**
	 * θ entries divide by cosθ and φ entries by sinθ, so values grow without bound near θ = π/2
	 * and near the poles. With assertions off, an unknown selector returns 0.0.
	 */
	private double I(char xy,char sitafai,double sita,double fai){
		double coss = Math.cos(sita);
		double cosf = Math.cos(fai);
		double sins = Math.sin(sita);
		double sinf = Math.sin(fai);

		// d(theta)/dx   d(theta)_/dy  d(fai)/dx  d(fai)/dy
		
		double ret = 0.0;
		switch(xy){
		case 'x':
			switch(sitafai){
			case 's':// theta
				ret = +1.0/r*cosf/coss;
				break;
			case 'f':// fai
				ret = -1.0/r*sinf/sins;
				break;
			default:
				assert(false);
			}
			break;
		case 'y':
			switch(sitafai){
			case 's':// theta
				ret = +1.0/r*sinf/coss;
				break;
			case 'f':// fai
				ret = 1.0/r*cosf/sins;
				break;
			default:
				assert(false);
			}
			break;
		default:
			assert(false);
		}
		return ret;
	}//I_alpha
	
	
	// g_{xx}=g_{11}=1-xx/r^2 g_{xy}=g12      -xy/r^2   
	// g_{yx}=g_{21}=         -yx/r^2 g_{yy}=g22 1-yy/r^2
	private double gxy(char x1,char x2,double x,double y){
		// The xy and yx cases give the same value. At x = y = 0 the result is the identity; at x =
		// r, y = 0, g_xx is 0.
		double ret = 0.0;
		switch(x1){
		case 'x':
			switch(x2){
			case 'x':
				ret = (r*r-x*x)/(r*r);
				break;
			case 'y':
				ret = -x*y/(r*r);
				break;
			default:
				assert(false);
			}
			break;
		case 'y':
			switch (x2) {
			case 'x':
				ret = -x*y/(r*r);
				break;
			case 'y':
				ret = (r*r-y*y)/(r*r);
				break;
			default:
				assert(false);
			}// switch
			break;
		default:
			assert(false);
		}//switch
		return ret;	
	}//gxy
	
	
	/**
	 * Second partials of x or y. The mixed θφ and φθ entries match, and θθ equals φφ in each
	 * coordinate, e.g. x_θθ = x_φφ = -r sinθ cosφ.
	 */
	private double I(char up,char d1,char d2,double sita,double fai){
		
		double sins = Math.sin(sita);		
		double coss = Math.cos(sita);
		double sinf = Math.sin(fai);		
		double cosf = Math.cos(fai);
		
		double ret = 0.0;
		switch(up){
		case 'x':
			switch(d1){
			case 's':
				switch(d2){
				case 's':
					ret = -r*sins*cosf;
					break;
				case 'f':
					ret = -r*coss*sinf;
					break;
				default:
					assert(false);
				}//d2
				break;
			case 'f':
				switch(d2){
				case 's':
					ret = -r*coss*sinf;
					break;
				case 'f':
					ret = -r*sins*cosf;
					break;
				default:
					assert(false);
				}
				break;
			default:
				assert(false);
			}//d1
			break;
		case 'y':
			switch(d1){
			case 's':
				switch(d2){
				case 's':
					ret = -r*sins*sinf;
					break;
				case 'f':
					ret = r*coss*cosf;
					break;
				default:
					assert(false);
				}//d2
				break;
			case 'f':
				switch(d2){
				case 's':
					ret = r*coss*cosf;
					break;
				case 'f':
					ret = -r*sins*sinf;
					break;
				default:
					assert(false);
				}
				break;
			default:
				assert(false);
			}//d1
			break;
		default:
			assert(false);
		}//up
		return ret;
	}
	
	// sum over alpha,beta in {x,y} of g_{alpha beta} * I(alpha,i) * I(beta,j)
	private double gupII(char i,char j,double sita,double fai){
		// sita=[0,pi] fai=[0,pai]
		double x = r*Math.sin(sita)*Math.cos(fai);//x
		double y = r*Math.sin(sita)*Math.sin(fai);//y
		
		double ret = 0.0;
		
		char alpha = 'x';// 1
		char beta = 'x';// 1
		// Example with φ = 0: y = 0, so only the g_xx and g_yy terms survive. For i = j = 's' the
		// sum is cos²θ · (1/(r cosθ))² = 1. For i = j = 'f' it is 1 · (1/(r sinθ))² = 1/(r²
		// sin²θ), the reference value main prints.
		ret += gxy(alpha,beta,x,y)*I(alpha,i,sita,fai)*I(beta,j,sita,fai);

		alpha = 'x';// 1
		beta = 'y';// 2
		ret += gxy(alpha,beta,x,y)*I(alpha,i,sita,fai)*I(beta,j,sita,fai);
		
		alpha = 'y';
		beta = 'x';
		ret += gxy(alpha,beta,x,y)*I(alpha,i,sita,fai)*I(beta,j,sita,fai);

		alpha = 'y';
		beta = 'y';
		ret += gxy(alpha,beta,x,y)*I(alpha,i,sita,fai)*I(beta,j,sita,fai);
		
		return ret;
	}
	
	private void testGupII(double sita, double fai){
		
		char i='s';//s
		char j='s';//s
		double ans=0;
		
		// g^{ab}I^theta_aI^theta_b=gupII(s,s)
		i='s';//s
		j='s';//s
		ans = gupII(i,j,sita,fai);
		System.out.println("g^{\u03B1\u03B2}I^\u03B8_\u03B1I^\u03B8_\u03B2)="+ans);

		// g^{ab}I^theta_aI^fai_b=gupII(s,f)
		i='s';//s
		j='f';//f
		ans = gupII(i,j,sita,fai);
		System.out.println("g^{\u03B1\u03B2}I^\u03B8_\u03B1I^\u03C6_\u03B2)="+ans);
	
		// g^{ab}I^fai_aI^theta_b=gupII(f,s)
		i='f';//f
		j='s';//s
		ans = gupII(i,j,sita,fai);
		System.out.println("g^{\u03B1\u03B2}I^\u03C6_\u03B1I^\u03B8_\u03B2)="+ans);
		
		// g^{ab}I^fai_aI^fai_b=gupII(fai,fai)
		i='f';//f
		j='f';//f
		ans = gupII(i,j,sita,fai);
		System.out.println("g^{\u03B1\u03B2}I^\u03C6_\u03B1I^\u03C6_\u03B2)="+ans);
	}
 
	
	
	public static void main(String[] arg) {
		
		Local test = new Local();
		double sita = 1.0;
		double fai = 0.3;
		
		test.testGupII(sita,fai);
		// reference value 1/(r^2 sin^2 theta)
		System.out.println(1.0/(test.r*test.r*Math.sin(sita)*Math.sin(sita)));
	}

}
